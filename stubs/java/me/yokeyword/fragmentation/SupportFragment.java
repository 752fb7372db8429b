/*
 * Stand-in for the Fragmentation library (me.yokeyword.fragmentation, not served by any registry):
 * a fragment stack on the support library's FragmentManager, with only the members this app
 * calls. A started fragment is added on top of its caller in the caller's container and
 * FragmentManager, hiding what was shown there, with a back-stack entry so pop() returns.
 * onLazyInitView fires once, the first time the fragment is visible to the user (view created,
 * not hidden, user-visible hint set, parent visible). Roots (loaded by loadRootFragment or
 * loadMultipleRootFragment) enter without an animation: onEnterAnimationEnd is posted as soon as
 * their view is created, hidden or shown. A started fragment gets it once it is first visible,
 * posted after the transaction that showed it has run.
 */
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment {
    /** Back-stack name of the transactions that load root fragments; pops never go below them. */
    static final String ROOT = "fragmentation:root";
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    protected SupportActivity _mActivity;

    private boolean viewReady;
    private boolean supportVisible;
    private boolean lazyInitDone;
    private boolean enterDone;
    boolean root;
    private Bundle savedState;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        savedState = savedInstanceState;
        viewReady = true;
        if (root) {
            postEnterAnimationEnd();
        }
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewReady = false;
        supportVisible = false;
        lazyInitDone = false;
        enterDone = false;
    }

    /** Called once per view, the first time this fragment is visible to the user. */
    protected void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    /** Called once per view: for a root when its view is created, else when first shown. */
    protected void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
    }

    /** Hook for a new bundle handed to an existing instance; no launch mode here delivers one. */
    protected void onNewBundle(Bundle newBundle) {
    }

    /** Hook for a result from a fragment started for result; no caller starts one for result. */
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /** Return true to consume the back press; children of this fragment are asked first. */
    public boolean onBackPressedSupport() {
        return false;
    }

    /** Adds the fragments to containerId in the child FragmentManager, showing only showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... fragments) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            fragments[i].root = true;
            ft.add(containerId, fragments[i], fragments[i].getClass().getName());
            if (i != showPosition) {
                ft.hide(fragments[i]);
            }
        }
        ft.addToBackStack(ROOT).commitAllowingStateLoss();
    }

    /** Shows one child fragment and hides another. */
    public void showHideFragment(SupportFragment show, SupportFragment hide) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction().show(show);
        if (hide != null && hide != show) {
            ft.hide(hide);
        }
        ft.commitAllowingStateLoss();
    }

    /** Starts the fragment on top of this one, in this fragment's container. */
    public void start(SupportFragment to) {
        push(getFragmentManager(), getId(), to, _mActivity.fragmentAnimator());
    }

    /** Removes the top fragment of this fragment's FragmentManager. */
    public void pop() {
        getFragmentManager().popBackStack();
    }

    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f.getClass() == fragmentClass) {
                return (T) f;
            }
        }
        return null;
    }

    protected void hideSoftInput() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    private void updateVisibility() {
        Fragment parent = getParentFragment();
        boolean parentVisible = parent == null || (parent instanceof SupportFragment
                ? ((SupportFragment) parent).supportVisible : parent.isVisible());
        boolean visible = viewReady && isAdded() && !isHidden() && getUserVisibleHint() && parentVisible;
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible && !lazyInitDone) {
            lazyInitDone = true;
            onLazyInitView(savedState);
        }
        if (visible) {
            postEnterAnimationEnd();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) {
                    ((SupportFragment) child).updateVisibility();
                }
            }
        }
    }

    private void postEnterAnimationEnd() {
        if (enterDone) {
            return;
        }
        enterDone = true;
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    onEnterAnimationEnd(savedState);
                }
            }
        });
    }

    /** Adds to on top in containerId, hiding what is shown there, with a back-stack entry. */
    static void push(FragmentManager fm, int containerId, SupportFragment to, FragmentAnimator animator) {
        FragmentTransaction ft = fm.beginTransaction().setCustomAnimations(animator.getEnter(),
                animator.getExit(), animator.getPopEnter(), animator.getPopExit());
        for (Fragment f : fm.getFragments()) {
            if (f.getId() == containerId && !f.isHidden()) {
                ft.hide(f);
            }
        }
        ft.add(containerId, to, to.getClass().getName());
        ft.addToBackStack(to.getClass().getName()).commitAllowingStateLoss();
    }

    /** True when the top back-stack entry of fm is a started fragment, not a root. */
    static boolean canPop(FragmentManager fm) {
        int n = fm.getBackStackEntryCount();
        return n > 0 && !ROOT.equals(fm.getBackStackEntryAt(n - 1).getName());
    }

    /** The last added fragment of fm that the user sees, or null. */
    static SupportFragment topShown(FragmentManager fm) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (shown(list.get(i))) {
                return (SupportFragment) list.get(i);
            }
        }
        return null;
    }

    private static boolean shown(Fragment f) {
        return f instanceof SupportFragment && f.isAdded() && !f.isHidden() && f.getUserVisibleHint();
    }

    /**
     * Asks the shown fragments of fm, newest first and each one's children before itself, to
     * handle back; then pops a child stack that holds a started fragment.
     */
    static boolean dispatchBack(FragmentManager fm, boolean childManager) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (shown(f) && (dispatchBack(f.getChildFragmentManager(), true)
                    || ((SupportFragment) f).onBackPressedSupport())) {
                return true;
            }
        }
        if (childManager && canPop(fm)) {
            fm.popBackStack();
            return true;
        }
        return false;
    }
}
