/*
 * Decides whether a property that belongs to a set of view classes is shown for the currently
 * active view. construct picks an implementation by array size. A null or empty array gets the
 * shared Empty, which never matches. One class gets Single, and more get Multi, which checks each
 * class in turn. A view matches when the active view is that class or a subtype of it.
 */
package com.fasterxml.jackson.databind.util;

/**
 * Abstraction needed to simplify matching of a single property
 * based on View it belongs to, if any.
 */
public abstract class ViewMatcher
{
    /**
     * Returns true when activeView is a declared view class or a subclass or implementer of one.
     */
    public abstract boolean isVisibleForView(Class<?> activeView);

    /*
    /**********************************************************************
    /* Construction
    /**********************************************************************
     */

    public static ViewMatcher construct(Class<?>[] views)
    {
        // Null and zero-length arrays share one stateless instance.
        if (views == null) {
            return Empty.instance;
        }
        switch (views.length) {
        case 0:
            return Empty.instance;
        case 1:
            return new Single(views[0]);
        }
        return new Multi(views);
    }

    /*
    /**********************************************************************
    /* Implementations
    /**********************************************************************
     */
    
    private final static class Empty extends ViewMatcher
    {
        final static Empty instance = new Empty();
        
        @Override
        public boolean isVisibleForView(Class<?> activeView) {
            // With no declared views, no active view can see the property.
            return false;
        }
    }

    private final static class Single extends ViewMatcher
    {
        private final Class<?> _view;
    
        public Single(Class<?> v) { _view = v; }
    
        @Override
        public boolean isVisibleForView(Class<?> activeView) {
            // The == test catches the exact-class case before the reflective check. With declared
            // Base and active Sub extends Base this returns true, but with declared Sub and active
            // Base it returns false.
            return (activeView == _view) || _view.isAssignableFrom(activeView);
        }
    }
    
    private final static class Multi extends ViewMatcher
    {
        private final Class<?>[] _views;
    
        public Multi(Class<?>[] v) { _views = v; }
        
        @Override
        public boolean isVisibleForView(Class<?> activeView) {
            // Stops at the first matching class, so declaration order affects only how much is
            // scanned.
            for (int i = 0, end = _views.length; i < end; ++i) {
                final Class<?> cls = _views[i];
                if ((activeView == cls) || cls.isAssignableFrom(activeView)) {
                    return true;
                }
            }
            return false;
        }
    }
}
