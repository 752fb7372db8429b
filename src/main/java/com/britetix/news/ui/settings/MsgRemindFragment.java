/*
 * A notification settings screen with four labelled switch rows built from one shared row layout.
 * Three switches start from the values UserManager holds. All four then report changes to this
 * fragment's onCheckedChanged, which shows a loading dialog and tells the switches apart by
 * reference.
 */
package com.britetix.news.ui.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.britetix.news.R;
import com.britetix.news.base.BaseFragment;
import com.britetix.news.help.UserManager;

/**
 * A simple {@link BaseFragment} subclass
 * Use the {@link MsgRemindFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MsgRemindFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

  private SwitchButton noDisturbSwitch;
  private SwitchButton followLiveSwitch;
  private SwitchButton followMeSwitch;
  private SwitchButton msgRemindSwitch;


  /**
   * @return A new instance of fragment MsgRemindFragment.
   */
  public static MsgRemindFragment newInstance() {
    MsgRemindFragment fragment = new MsgRemindFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  public MsgRemindFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
    }
  }

  @Nullable
  @Override
  public View onCreateView(
      LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // Inflate the layout for this fragment
    View rootView = inflater.inflate(R.layout.fragment_msg_remind, container, false);
    initView(rootView);

    return rootView;
  }

  private void initView(View rootView) {
    setupTitleBarWithIcon(rootView, true, getString(R.string.msg_remind), false, 0,null);
    // findSwitch searches rootView, so this must be set before the four findSwitch calls below.
    this.rootView = rootView;

    noDisturbSwitch = findSwitch(R.id.no_disturbing, getString(R.string.no_disturbing_in_night));
    followLiveSwitch = findSwitch(R.id.follow_live_start_remind, getString(R.string.my_follow_live_start_remind));
    followMeSwitch = findSwitch(R.id.sb_follow_me, getString(R.string.sb_follow_me));
    msgRemindSwitch = findSwitch(R.id.msg_remind, getString(R.string.msg_remind));


    // Values are set before the listeners are attached, so loading them does not fire
    // onCheckedChanged.
    noDisturbSwitch.setChecked(UserManager.getInstance().isRemindInNight());
    followLiveSwitch.setChecked(UserManager.getInstance().isRemindFollowLive());
    msgRemindSwitch.setChecked(UserManager.getInstance().isRemindMessageInCome());

    noDisturbSwitch.setOnCheckedChangeListener(this);
    followLiveSwitch.setOnCheckedChangeListener(this);
    followMeSwitch.setOnCheckedChangeListener(this);
    msgRemindSwitch.setOnCheckedChangeListener(this);
  }

  private View rootView;

  /**
   * Each row repeats the same child ids, text and slide_switch, so the lookup is scoped to the row
   * found by id. Searching rootView for those ids would return the first row's views. It sets the
   * row's label and returns its switch.
   */
  private SwitchButton findSwitch(int id, CharSequence desc){
    View parent = rootView.findViewById(id);
    TextView textView = (TextView) parent.findViewById(R.id.text);
    textView.setText(desc);
    return (SwitchButton) parent.findViewById(R.id.slide_switch);
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    showLoadingDialog(true);
    if(buttonView == noDisturbSwitch){

    }else if(buttonView == followLiveSwitch){

    }else if(buttonView == msgRemindSwitch){

    }
  }
}
