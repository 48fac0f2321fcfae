// Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout), for this app: keeps the open /
// closed state of each row's SwipeRevealLayout by key across rebinding and saved instance state.
package com.chauthai.swipereveallayout;

import android.os.Bundle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ViewBinderHelper {
    private static final String BUNDLE_KEY = "swipereveallayout_open";
    private final Set<String> mOpen = new HashSet<>();

    public void bind(final SwipeRevealLayout layout, final String id) {
        layout.setStateListener(null);
        if (mOpen.contains(id)) layout.open(false); else layout.close(false);
        layout.setStateListener(new SwipeRevealLayout.StateListener() {
            @Override public void onStateChanged(SwipeRevealLayout l, boolean opened) { if (opened) mOpen.add(id); else mOpen.remove(id); }
        });
    }

    public void saveStates(Bundle outState) { if (outState != null) outState.putStringArrayList(BUNDLE_KEY, new ArrayList<>(mOpen)); }

    public void restoreStates(Bundle inState) {
        ArrayList<String> open = inState == null ? null : inState.getStringArrayList(BUNDLE_KEY);
        if (open == null) return;
        mOpen.clear();
        mOpen.addAll(open);
    }
}
