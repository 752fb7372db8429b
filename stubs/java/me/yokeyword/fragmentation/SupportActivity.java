/*
 * Stand-in for the Fragmentation library (me.yokeyword.fragmentation, not served by any registry):
 * the host side of the fragment stack in SupportFragment, on appcompat's AppCompatActivity. Back
 * is offered to the shown fragments first (deepest first, see SupportFragment), then to
 * onBackPressedSupport.
 */
package me.yokeyword.fragmentation;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {
    private FragmentAnimator fragmentAnimator;

    /** The animations that start and pop use; override to change them. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    FragmentAnimator fragmentAnimator() {
        if (fragmentAnimator == null) {
            fragmentAnimator = onCreateFragmentAnimator();
        }
        return fragmentAnimator;
    }

    /** Adds the root fragment of containerId; it stays at the bottom of the stack. */
    public void loadRootFragment(int containerId, SupportFragment root) {
        root.root = true;
        getSupportFragmentManager().beginTransaction()
                .add(containerId, root, root.getClass().getName())
                .addToBackStack(SupportFragment.ROOT)
                .commitAllowingStateLoss();
    }

    /** Starts the fragment on top of the shown one, or over the content view if there is none. */
    public void start(SupportFragment to) {
        SupportFragment top = SupportFragment.topShown(getSupportFragmentManager());
        if (top != null) {
            top.start(to);
        } else {
            SupportFragment.push(getSupportFragmentManager(), android.R.id.content, to, fragmentAnimator());
        }
    }

    /** Removes the top fragment of the activity's stack. */
    public void pop() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onBackPressed() {
        if (!SupportFragment.dispatchBack(getSupportFragmentManager(), false)) {
            onBackPressedSupport();
        }
    }

    /** Back that no fragment consumed: pops a started fragment, else finishes the activity. */
    public void onBackPressedSupport() {
        if (SupportFragment.canPop(getSupportFragmentManager())) {
            pop();
        } else {
            finish();
        }
    }

    /**
     * Shows the stack as indented text in a plain AlertDialog, where the library shows it as an
     * expandable tree view.
     */
    public void showFragmentStackHierarchyView() {
        new AlertDialog.Builder(this)
                .setTitle("Fragment stack")
                .setMessage(hierarchy())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void logFragmentStackHierarchy(String tag) {
        Log.i(tag, "Fragment stack:\n" + hierarchy());
    }

    private String hierarchy() {
        StringBuilder sb = new StringBuilder();
        appendFragments(sb, getSupportFragmentManager(), "");
        return sb.toString();
    }

    private static void appendFragments(StringBuilder sb, FragmentManager fm, String indent) {
        for (Fragment f : fm.getFragments()) {
            sb.append(indent).append(f.getClass().getSimpleName())
                    .append(f.isHidden() ? " (hidden)" : "").append('\n');
            if (f.isAdded()) {
                appendFragments(sb, f.getChildFragmentManager(), indent + "    ");
            }
        }
    }
}
