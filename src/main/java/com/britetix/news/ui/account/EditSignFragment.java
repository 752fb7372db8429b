/*
 * Edits the user's signature and shows a live counter. The field is seeded from the cached
 * signature and capped by a DoubleByteLengthFilter. The fragment watches its own text, so after
 * every change it re-measures the content with that same filter and rewrites the counter as
 * measured length over 30. Saving trims the text and sends it through UserService.setUserInfo.
 * Only on success are the cached signature updated and the screen closed.
 */
package com.britetix.news.ui.account;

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
import com.britetix.news.help.DoubleByteLengthFilter;
import com.britetix.news.help.UserManager;
import com.britetix.news.net.UserService;
import com.britetix.news.net.core.ResponseListener;
import com.britetix.news.net.response.BaseResponse;

import java.util.Locale;

public class EditSignFragment extends BaseFragment implements TextWatcher {
    /**
     * Limit shown in the counter; the filter is built with twice this value, 60, as its cap.
     */
    private static final int MAX_SIGN_LENGTH = 30;
    private EditText signInput;
    private TextView countView;
    private DoubleByteLengthFilter lengthFilter;

    public static EditSignFragment newInstance() {
        EditSignFragment fragment = new EditSignFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_edit_sign, container, false);
        initView(root);
        return root;
    }


    private void initView(View root) {
        setupTitleBar(root, true, "修改签名", R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        signInput = (EditText) root.findViewById(R.id.input);
        String currentSign = UserManager.getInstance().getSignature();
        // A null or empty stored signature becomes "", so setText and the length used for the
        // cursor and counter below always have a string.
        if (TextUtils.isEmpty(currentSign)) {
            currentSign = "";
        }
        signInput.setText(currentSign);
        // Puts the cursor after the existing text.
        signInput.setSelection(currentSign.length());

        // The watcher is attached after setText, so seeding the field does not fire
        // afterTextChanged; that is why the counter is set by hand at the end of initView.
        signInput.addTextChangedListener(this);
        lengthFilter = new DoubleByteLengthFilter(MAX_SIGN_LENGTH * 2);
        // setFilters replaces any filters already on the field with this single one.
        signInput.setFilters(new InputFilter[]{lengthFilter});

        countView = (TextView) root.findViewById(R.id.input_text_count);
        // The counter starts from the filter's measure of the seeded text. afterTextChanged uses
        // the same measure, so the initial and later counts are on one scale.
        updateCountText(lengthFilter.measureLength(currentSign));
    }


    private void submit() {
        // Surrounding whitespace is dropped before sending; an empty result is still sent, since
        // no emptiness check is made here.
        saveSign(signInput.getText().toString().trim());
    }

    private void saveSign(final String signature) {
        showLoading();
        // The signature is the third text argument; the other three are empty strings.
        UserService.setUserInfo(this, "", "", signature, "", new ResponseListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                dismissLoadingDialog();
                // The cache keeps the trimmed signature that the server accepted.
                UserManager.getInstance().setSignature(signature);
                showToast(R.string.edit_sidn_success);
                goBack();
            }

            @Override
            public void onError(int statusCode, String message, String data) {
                dismissLoadingDialog();
                showToast(R.string.edit_sidn_fail);
            }
        });
    }


    private void updateCountText(int length) {
        // With a measure of 12 the counter reads "12/30"; Locale.getDefault formats the digits for
        // the device's locale.
        countView.setText(String.format(Locale.getDefault(), "%d/%d", length, MAX_SIGN_LENGTH));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including edits the filter has already cut short, so the counter
        // follows the text that actually remains.
        updateCountText(lengthFilter.measureLength(s.toString()));
    }
}
