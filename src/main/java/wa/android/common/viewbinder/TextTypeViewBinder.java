/*
 * Renders a free-text filter as a title and an edit field, copying each edit into the item's
 * default-value text. The watcher for the current item is kept in the EditText's tag, so the next
 * bind can detach it before loading new text and a recycled field never writes into the old item.
 * Before saving, the watcher strips the characters <, >, &, ' and ".
 */
package wa.android.common.viewbinder;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import nc.vo.wa.component.common.FilterItemVO;

import wa.android.common.R;
import wa.android.common.multitype.ItemViewBinder;

/**
 * description：内容为文本
 */
public class TextTypeViewBinder extends ItemViewBinder<FilterItemVO.ItemsBean, TextTypeViewBinder.ViewHolder> {

    private FragmentActivity mContext;

    public TextTypeViewBinder(FragmentActivity context) {
        mContext = context;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.layout_filter_edit, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final FilterItemVO.ItemsBean item) {
        holder.TvTitle.setText(item.getName());
        holder.editText.setHint("请输入" + item.getName());
        // The tag is null on the first bind. Removal comes before setText so that loading the text
        // does not fire the previous item's watcher.
        holder.editText.removeTextChangedListener((TextWatcher) holder.editText.getTag());
        // A null or empty stored text shows as an empty field.
        holder.editText.setText(TextUtils.isEmpty(item.getDefaultvalue().getText()) ? "" : item.getDefaultvalue().getText());
        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Scans each character and deletes any that equals the first character of a
                // non-empty entry in str, editing the Editable in place.
                for (int j = 0; j < s.length(); j++) {
                    char c = s.charAt(j);
                    // Splitting on "S" yields an empty first entry followed by "<", ">", "&", "'"
                    // and the double quote; the length check below skips the empty one.
                    String[] str = "S<S>S&S'S\"".split("S");
                    for (int i = 0; i < str.length; i++) {
                        String st = str[i];
                        if (st.length() >= 1 && st.charAt(0) == c) {
                            s.delete(j, j + 1);
                        }
                    }

                }

                // Stored after filtering, so the bean holds the text without those characters.
                item.getDefaultvalue().setText(s.toString());
            }
        };
        holder.editText.addTextChangedListener(watcher);
        // Saving the watcher as the tag lets the next bind of this holder find and remove it.
        holder.editText.setTag(watcher);
    }

    private TextWatcher getTextWatcher() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int j = 0; j < s.length(); j++) {
                    char c = s.charAt(j);
                    String[] str = "S<S>S&S'S\"".split("S");
                    for (int i = 0; i < str.length; i++) {
                        String st = str[i];
                        if (st.length() >= 1 && st.charAt(0) == c) {
                            s.delete(j, j + 1);
                        }
                    }
                }
            }
        };
        return textWatcher;
    }

    /**
     * Holds the title and edit field looked up once from layout_filter_edit.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        private final EditText editText;
        @NonNull
        private final TextView TvTitle;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            TvTitle = itemView.findViewById(R.id.tv_edit_title);
            editText = itemView.findViewById(R.id.et_edit_content);
        }
    }


}
