/*
 * Base fragment that swaps fragments into the activity's container and keeps only the current
 * fragment reachable by accessibility services. Before a transaction, the current fragment hides
 * its own view and registers itself as the new fragment's target. When that new fragment detaches,
 * onDetach makes the target's view important again. It also finds the activity's toolbar text view
 * in onCreate and sets its text with a spoken " Header" suffix.
 */
package com.mivonia.consumerChinese.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mivonia.consumerChinese.R;

public abstract class BaseFragment extends Fragment {
    /**
     * Passed along with the target link; nothing in this class reads it back.
     */
    private static final int TARGET_FRAGMENT_REQUEST_CODE = 660;
    private TextView appBarTextView;

    @Override
    public void onDetach() {
        super.onDetach();
        Fragment targetFragment = getTargetFragment();
        // The instanceof test also rejects null, so a fragment shown without a BaseFragment target
        // does nothing here.
        if(targetFragment != null && targetFragment instanceof BaseFragment) {
            ((BaseFragment) targetFragment).onChangeAccessibilityState(true);
        }
    }

    protected final void replaceFragment(@NonNull Fragment fragment, String tag, String addToBackStack) {
        if (this.getActivity() == null) {
            return;
        }
        transactFragment(this.getActivity().getSupportFragmentManager(), fragment, tag, addToBackStack, false);
    }

    protected final void addFragment(@NonNull Fragment fragment, String tag, String addToBackStack) {
        if (this.getActivity() == null) {
            return;
        }
        transactFragment(this.getActivity().getSupportFragmentManager(), fragment, tag, addToBackStack, true);
    }

    private void transactFragment(FragmentManager manager, @Nullable Fragment fragment, @Nullable String tag, @Nullable String addToBackStack, boolean isAdd) {
        if (manager != null && fragment != null) {
            // Hidden first so the screen reader does not reach this fragment's views while the new
            // one is shown; the new fragment's onDetach reverses it.
            onChangeAccessibilityState(false);
            fragment.setTargetFragment(this, TARGET_FRAGMENT_REQUEST_CODE);
            if (isAdd) {
                manager.beginTransaction().replace(R.id.container_fragment, fragment, tag).addToBackStack(addToBackStack).commit();
            } else {
                manager.beginTransaction().replace(R.id.container_fragment, fragment, tag).addToBackStack(addToBackStack).commit();
            }
        }
    }

    protected void onChangeAccessibilityState(boolean isAvailable) {
        View contentView = getView();
        if (contentView != null) {
            contentView.setImportantForAccessibility(AccessibilityUtils.getAccessibilityMode(isAvailable));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Makes the view reachable by accessibility once it exists alongside its activity.
        onChangeAccessibilityState(true);
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // Looked up early so setAppBarText can use it; it stays null when no view with that id
       // exists.
       getAppBarTextView();
    }

    protected void setAppBarText(CharSequence text) {
        // Retries the lookup, since onCreate may have found nothing.
        if (appBarTextView == null) {
            getAppBarTextView();
        }
        if (appBarTextView == null) {
            return;
        }
        appBarTextView.setText(text);
        appBarTextView.setContentDescription(text == null ? null : text + " Header");
    }

    protected void setAppBarText(@StringRes int textId) {
        setAppBarText(getString(textId));
    }


    private void getAppBarTextView() {
        Activity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        appBarTextView = activity.findViewById(R.id.toolbartext);
    }
}
