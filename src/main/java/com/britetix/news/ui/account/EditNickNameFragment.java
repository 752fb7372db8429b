/*
 * Edits the user's nickname. The text field starts with the nickname cached in UserManager, and a
 * clear control empties it. The title bar's save action trims the text and shows a toast if the
 * result is empty; otherwise it sends the text through UserService.setUserInfo. The cached
 * nickname changes and the screen closes only after the server reports success; on error the typed
 * text stays in place for another attempt.
 */
package com.britetix.news.ui.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.britetix.news.R;
import com.britetix.news.base.BaseFragment;
import com.britetix.news.help.UserManager;
import com.britetix.news.net.UserService;
import com.britetix.news.net.core.ResponseListener;
import com.britetix.news.net.response.BaseResponse;
import com.britetix.news.util.ResourceUtil;
import com.britetix.news.util.CommonUtils;
import com.britetix.news.util.ToastUtil;

public class EditNickNameFragment extends BaseFragment implements View.OnClickListener {
    private static final int NICK_NAME_MAX_LENGTH = 16;
    private EditText nickNameInput;

    public static EditNickNameFragment newInstance() {
        EditNickNameFragment fragment = new EditNickNameFragment();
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
        View root = inflater.inflate(R.layout.fragment_edit_nick_name, container, false);
        initView(root);
        return root;
    }


    private void initView(View root) {
        View clear = root.findViewById(R.id.clear);
        // The clear control only empties the field; nothing is saved until the title bar action
        // runs.
        clear.setOnClickListener(this);

        nickNameInput = (EditText) root.findViewById(R.id.edit_name);
        String nickName = UserManager.getInstance().getNickName();
        nickNameInput.setText(nickName);
        // Focus goes to the field so editing can start without a tap.
        nickNameInput.requestFocus();

        setupTitleBar(root, true, "修改昵称", R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // The trimmed text is tested, so input made only of spaces counts as empty and is never
        // sent.
        if (CommonUtils.isEmpty(getNickName())) {
            ToastUtil.show(ResourceUtil.getString(R.string.nick_name_should_not_null));
        } else {
            // getNickName is read a second time; both reads trim the same current field text.
            saveNickName(getNickName());
        }
    }

    private void saveNickName(final String nickName) {
        showLoading();
        // The nickname is the first text argument; the other three are empty strings.
        UserService.setUserInfo(this, nickName, "", "", "", new ResponseListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                dismissLoadingDialog();
                // The trimmed value that was sent, not the raw field text, is what gets cached.
                UserManager.getInstance().setNickName(nickName);
                showToast(R.string.edit_nick_name_success);
                goBack();
            }

            @Override
            public void onError(int statusCode, String message, String data) {
                dismissLoadingDialog();
                showToast(R.string.edit_nick_name_fail);
            }
        });
    }


    private void clearInput() {
        nickNameInput.setText("");
    }

    private void hideLoading() {
        dismissLoadingDialog();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear:
                clearInput();
                break;
        }
    }

    private String getNickName() {
        // Leading and trailing whitespace is removed; for example, "  Tom " becomes "Tom".
        return nickNameInput.getText().toString().trim();
    }
}
