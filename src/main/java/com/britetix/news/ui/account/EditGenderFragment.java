/*
 * Lets the user pick one of two gender options and sends the choice to the server. The two
 * checkable items start from the gender cached in UserManager. Each click rewrites both checked
 * states through updateCheckedState, so at most one item is checked. The title bar's save action
 * reads the checked item back as a numeric code and passes it to UserService.setUserInfo. The
 * cached gender is updated and the screen closed only when the request succeeds; on error the
 * screen stays open with a failure toast.
 */
package com.britetix.news.ui.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.britetix.news.R;
import com.britetix.news.base.BaseFragment;
import com.britetix.news.help.UserManager;
import com.britetix.news.net.UserService;
import com.britetix.news.net.core.ResponseListener;
import com.britetix.news.net.response.BaseResponse;

public class EditGenderFragment extends BaseFragment implements View.OnClickListener {
    private CheckedTextView boyItem;
    private CheckedTextView girlItem;

    /**
     * Creates the fragment with an empty argument bundle; no value is read back from it.
     */
    public static EditGenderFragment newInstance() {
        EditGenderFragment fragment = new EditGenderFragment();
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
        View root = inflater.inflate(R.layout.fragment_edit_sex, container, false);
        // initView must run before the root is returned, so the click listeners and initial
        // checked state are in place when the view is shown.
        initView(root);
        return root;
    }


    private void initView(View root) {
        boyItem = (CheckedTextView) root.findViewById(R.id.boy_item);
        boyItem.setOnClickListener(this);

        girlItem = (CheckedTextView) root.findViewById(R.id.gril_item);
        girlItem.setOnClickListener(this);
        // The initial selection comes from the cached gender, so a stored value other than 0 or 1
        // shows neither item checked.
        updateCheckedState(UserManager.getInstance().getGender());

        setupTitleBar(root, true, "修改性别", R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    // gender codes: 1 = boy, 0 = girl, anything else = not set
    private void updateCheckedState(int gender) {
        switch (gender) {
            case 0:
                boyItem.setChecked(false);
                girlItem.setChecked(true);
                break;
            case 1:
                boyItem.setChecked(true);
                girlItem.setChecked(false);
                break;
            default:
                boyItem.setChecked(false);
                girlItem.setChecked(false);
                break;
        }
    }


    private void submit() {
        // The code is sent as its decimal string; for example, with the boy item checked
        // getSelectedGender returns 1 and the request carries "1".
        saveGender(String.valueOf(getSelectedGender()));
    }

    private void saveGender(final String gender) {
        showLoading();
        // Only the second text argument carries a value here; the other three are passed as empty
        // strings.
        UserService.setUserInfo(this, "", gender, "", "", new ResponseListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                dismissLoadingDialog();
                // The cache is written only after the server accepts. Parsing the same string back
                // to an int returns the 0, 1 or 255 that getSelectedGender produced.
                UserManager.getInstance().setGender(Integer.parseInt(gender));
                showToast(R.string.edit_gender_success);
                goBack();
            }

            @Override
            public void onError(int statusCode, String message, String data) {
                dismissLoadingDialog();
                showToast(R.string.edit_gender_fail);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // A click always checks one item and unchecks the other, so the pair acts like radio
        // buttons and cannot return to neither checked.
        switch (v.getId()) {
            case R.id.boy_item:
                updateCheckedState(1);
                break;
            case R.id.gril_item:
                updateCheckedState(0);
                break;
        }
    }

    private int getSelectedGender() {
        if (boyItem.isChecked()) {
            return 1;
        } else if (girlItem.isChecked()) {
            return 0;
        } else {
            // 255 is reached only when neither item is checked, which happens when the stored
            // gender was neither 0 nor 1 and the user saved without choosing.
            return 255;
        }
    }
}
