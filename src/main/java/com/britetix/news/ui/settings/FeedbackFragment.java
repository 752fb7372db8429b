/*
 * A feedback form with a text box capped at MAX_LENGTH characters and a live count, a contact
 * field, and a submit action in the title bar. Submitting blocks empty feedback, shows a loading
 * state and sends both fields through UserService.feedback. On success it shows a toast and goes
 * back; on failure it shows a toast and keeps the form for another try.
 */
package com.britetix.news.ui.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.britetix.news.R;
import com.britetix.news.base.BaseFragment;
import com.britetix.news.net.UserService;
import com.britetix.news.net.core.ResponseListener;
import com.britetix.news.net.response.BaseResponse;

import java.util.Locale;

/**
 * A simple {@link BaseFragment} subclass
 * Use the {@link FeedbackFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FeedbackFragment extends BaseFragment implements TextWatcher {
  /**
   * Used both as the input cap and as the counter's denominator.
   */
  private static final int MAX_LENGTH = 200;
  private TextView countView;
  private EditText contactInput;
  private EditText feedbackInput;

  /**
   * @return A new instance of fragment FeedbackFragment.
   */
  public static FeedbackFragment newInstance() {
    FeedbackFragment fragment = new FeedbackFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  public FeedbackFragment() {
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
    View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);

    initView(rootView);

    return rootView;
  }

  private void initView(View rootView) {
    // The title bar's submit button is the only way this screen sends the form.
    setupTitleBar(rootView, true, "意见反馈", R.string.submit, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitFeedback();
      }
    });
    feedbackInput = (EditText) rootView.findViewById(R.id.feedback_input);
    // The filter cuts off typed or pasted text past 200 characters, so the count never shows more
    // than 200/200.
    feedbackInput.setFilters(new InputFilter[] {
        new InputFilter.LengthFilter(MAX_LENGTH)
    });
    feedbackInput.addTextChangedListener(this);

    countView = (TextView) rootView.findViewById(R.id.text_size);
    countView.setText("0/0");
    contactInput = (EditText) rootView.findViewById(R.id.input_contact);

    // Replaces the placeholder with 0/200 before any typing.
    updateCount(0);
  }

  private void clearInput() {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  private void updateCount(int count){
    // Example: 37 characters gives 37/200; the default locale decides how the digits are written.
    countView.setText(String.format(Locale.getDefault(), "%d/%d", count, MAX_LENGTH));
  }
  @Override
  public void afterTextChanged(Editable s) {
    // Runs after every edit, including paste and delete, with the full current length.
    updateCount(s.length());
  }


  private void submitFeedback(){
    String feedback = feedbackInput.getText().toString();
    // TextUtils.isEmpty checks only length, so whitespace-only feedback is still sent; the contact
    // field may be empty.
    if(TextUtils.isEmpty(feedback)){
      showToast(R.string.feedback_null_tips);
      return;
    }
    // Both callbacks dismiss the loading dialog, so it clears on either outcome.
    showLoading();
    UserService.feedback(this, feedback, contactInput.getText().toString(), new ResponseListener<BaseResponse>() {
      @Override
      public void onSuccess(BaseResponse response) {
        dismissLoadingDialog();
        showToast(R.string.feedback_success);
        goBack();
      }

      @Override
      public void onError(int errorCode, String message, String event) {
        dismissLoadingDialog();
        showToast(R.string.feedback_fail);
      }
    });
  }
}
