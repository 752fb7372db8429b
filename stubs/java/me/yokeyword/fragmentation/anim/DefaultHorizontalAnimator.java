/*
 * Stand-in for the Fragmentation library (me.yokeyword.fragmentation, not served by any registry):
 * horizontal page animations. The stand-in ships no resources of its own, so it uses the
 * platform's: a started page slides in from the side over the old one, and slides back out on pop.
 */
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator extends FragmentAnimator {
    public DefaultHorizontalAnimator() {
        enter = android.R.anim.slide_in_left;
        exit = android.R.anim.fade_out;
        popEnter = android.R.anim.fade_in;
        popExit = android.R.anim.slide_out_right;
    }
}
