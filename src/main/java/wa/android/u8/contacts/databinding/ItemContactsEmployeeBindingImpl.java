/*
 * Concrete row binding that fills a name text view and the count text view from either an OrgNavVO
 * or a PersonVO, chosen by type, and routes taps on the row root to the fragment's clickItem. The
 * setters set these bits: personNav 0x1, type 0x2, orgNav 0x4, position 0x8, implView 0x10, and
 * invalidateAll sets 0x20. executeBindings turns these into the branch bits 0x40–0x800 and calls
 * only the getters that the chosen branch needs. Position and implView never redraw text; they are
 * read only when the row is clicked.
 */
package wa.android.u8.contacts.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import nc.vo.wa.component.u8contacts.OrgNavVO;
import nc.vo.wa.component.u8contacts.PersonVO;

import wa.android.fragment.ContactsEmployeeFragment;
import wa.android.u8.contacts.BR;
import wa.android.u8.contacts.generated.callback.OnClickListener;

public class ItemContactsEmployeeBindingImpl extends ItemContactsEmployeeBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Every mapped view here carries a tag, so no id lookup table is needed.
        sViewsWithIds = null;
    }
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;

    public ItemContactsEmployeeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the row root, slot 1 the name text and slot 2 the count text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemContactsEmployeeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.tvPersonCount.setTag(null);
        setRootTag(root);
        // Source id 1 is the only click source. The listener is created before invalidateAll so
        // that the first pass attaches it.
        mCallback6 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x20 alone triggers listener attachment, and it is also part of mask 0x27,
                // so a full pass recomputes both texts as well.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false; a value of the wrong type fails its cast with a
        // ClassCastException.
        if (BR.personNav == variableId) {
            setPersonNav((PersonVO) variable);
        }
        else if (BR.type == variableId) {
            setType((Integer) variable);
        }
        else if (BR.orgNav == variableId) {
            setOrgNav((OrgNavVO) variable);
        }
        else if (BR.position == variableId) {
            setPosition((Integer) variable);
        }
        else if (BR.implView == variableId) {
            setImplView((ContactsEmployeeFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPersonNav(@Nullable PersonVO PersonNav) {
        this.mPersonNav = PersonNav;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.personNav);
        super.requestRebind();
    }
    @Override
    public void setType(@Nullable Integer Type) {
        this.mType = Type;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.type);
        super.requestRebind();
    }
    @Override
    public void setOrgNav(@Nullable OrgNavVO OrgNav) {
        this.mOrgNav = OrgNav;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.orgNav);
        super.requestRebind();
    }
    @Override
    public void setPosition(@Nullable Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            // Bit 0x8 is outside every mask tested in executeBindings, so changing the position
            // redraws nothing.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }
    @Override
    public void setImplView(@Nullable ContactsEmployeeFragment ImplView) {
        this.mImplView = ImplView;
        synchronized(this) {
            // As with the position, bit 0x10 triggers no view update; the fragment is read at
            // click time.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.implView);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PersonVO personNav = mPersonNav;
        Integer type = mType;
        OrgNavVO orgNav = mOrgNav;
        String navtype = null;
        String personNavName = null;
        String personNavDept = null;
        String orgNavNavname = null;
        String orgNavDept = null;
        String orgNavPsncnt = null;
        boolean orgNavNavtypeEqualsOne = false;
        boolean typeInt0 = false;
        String nameText = null;
        String countText = null;
        String orgNavCountText = null;

        // 0x27 combines personNav, type, orgNav and invalidate-all; any of these recomputes both
        // texts. A null type unboxes to 0, so it selects the org branch.
        if ((dirtyFlags & 0x27L) != 0) {

                // read android.databinding.ViewDataBinding.safeUnbox(type) == 0
                typeInt0 = (ViewDataBinding.safeUnbox(type)) == (0);
            if((dirtyFlags & 0x27L) != 0) {
                // Type 0 sets 0x80 (org name) and 0x800 (org count); any other type sets 0x40
                // (person name) and 0x400 (person dept).
                if(typeInt0) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x400L;
                }
            }
        }

        // 0x440 means the person branch was taken; if personNav is null, both texts stay null.
        if ((dirtyFlags & 0x440L) != 0) {

                if ((dirtyFlags & 0x40L) != 0 && personNav != null) {
                    // read personNav.name
                    personNavName = personNav.getName();
                }
                if ((dirtyFlags & 0x400L) != 0 && personNav != null) {
                    // read personNav.dept
                    personNavDept = personNav.getDept();
                }
        }
        if ((dirtyFlags & 0x880L) != 0) {

                if ((dirtyFlags & 0x800L) != 0) {
                    if (orgNav != null) {
                        // read orgNav.navtype
                        navtype = orgNav.getNavtype();
                    }
                    // navtype is compared with the string "1". A null orgNav or null navtype
                    // leaves the flag false and so takes the dept branch.
                    if (navtype != null) {
                        // read orgNav.navtype.equals(String.valueOf(1))
                        orgNavNavtypeEqualsOne = navtype.equals(String.valueOf(1));
                    }
                    // 0x200 selects psncnt as the count text, and 0x100 selects the org's dept.
                    if(orgNavNavtypeEqualsOne) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                if ((dirtyFlags & 0x80L) != 0 && orgNav != null) {
                    // read orgNav.navname
                    orgNavNavname = orgNav.getNavname();
                }
        }
        // type 0 shows the org nav entry, any other type the person
        if ((dirtyFlags & 0x27L) != 0) {
                nameText = typeInt0 ? orgNavNavname : personNavName;
        }
        if ((dirtyFlags & 0x100L) != 0 && orgNav != null) {
                // read orgNav.dept
                orgNavDept = orgNav.getDept();
        }
        if ((dirtyFlags & 0x200L) != 0 && orgNav != null) {
                // read orgNav.psncnt
                orgNavPsncnt = orgNav.getPsncnt();
        }
        if ((dirtyFlags & 0x800L) != 0) {
                // Example: type 0 with navtype "1" and psncnt "12" shows "12"; with navtype "2" it
                // shows orgNav's dept instead.
                orgNavCountText = orgNavNavtypeEqualsOne ? orgNavPsncnt : orgNavDept;
        }
        if ((dirtyFlags & 0x27L) != 0) {
                // Example: type 5 shows the person's name in the name view and the person's dept
                // in the count view.
                countText = typeInt0 ? orgNavCountText : personNavDept;
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // Attached only on the invalidate-all pass; the listener itself reads every variable
            // fresh on each click.
            this.mboundView0.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0x27L) != 0) {

            // Both texts are rewritten together, so a reused row that switches type never keeps
            // the other branch's text.
            TextViewBindingAdapter.setText(this.mboundView1, nameText);
            TextViewBindingAdapter.setText(this.tvPersonCount, countText);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // Every variable is read at click time, so the values set most recently are the ones used.
        Integer position = mPosition;
        PersonVO personNav = mPersonNav;
        OrgNavVO orgNav = mOrgNav;
        Integer type = mType;
        // implView != null
        boolean implViewJavaLangObjectNull = false;
        ContactsEmployeeFragment implView = mImplView;
        // A null type is unboxed as 0, matching how the row was rendered.
        int typeInt = ViewDataBinding.safeUnbox(type);



        // The static type of the second argument selects the clickItem overload: an OrgNavVO for
        // type 0, a PersonVO otherwise.
        if (typeInt == 0) {

                // read implView != null
                implViewJavaLangObjectNull = (implView) != (null);
                if (implViewJavaLangObjectNull) {





                    // The position is passed as stored and may be null if it was never set.
                    implView.clickItem(callbackArg_0, orgNav, position);
                }
        }
        else {

                // read implView != null
                implViewJavaLangObjectNull = (implView) != (null);
                if (implViewJavaLangObjectNull) {




                    implView.clickItem(callbackArg_0, personNav, position);
                }
        }
    }
    /**
     * Created once in the constructor and reused on every pass that attaches it.
     */
    @Nullable
    private final View.OnClickListener mCallback6;
    /**
     * Starts at all ones, so a pass is pending before the constructor's invalidateAll narrows the
     * flags to 0x20.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
