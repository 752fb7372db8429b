/*
 * Builds the account page from fragment_account_info, binding four MyInfoItemView rows with their
 * labels and this fragment as click handler, then fills three of them from UserManager. refresh
 * runs once at creation and again whenever the fragment becomes visible through onHiddenChanged.
 * Taps switch on the view id and start the matching edit or settings fragment.
 */
package com.britetix.news.ui.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.news.R;
import com.britetix.news.base.BaseFragment;
import com.britetix.news.help.UserManager;
import com.britetix.news.ui.settings.SettingFragment;
import com.britetix.news.widget.MyInfoItemView;

/**
 * Account page, opened from the Mine tab's settings icon once logged in. The nickname, gender and
 * signature rows show UserManager's values and open their edit screens; the last row opens the
 * settings page, which holds logout. The values are read again each time the page shows.
 */
public class AccountInfoFragment extends BaseFragment implements View.OnClickListener {
    private MyInfoItemView nickNameItem, genderItem, signItem;

    public static AccountInfoFragment newInstance() {
        AccountInfoFragment fragment = new AccountInfoFragment();
        // An empty argument bundle keeps getArguments non-null for code that reads it.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_account_info, container, false);
        setupTitleBarSimple(root, true, getString(R.string.account_info));
        nickNameItem = initItem(root, R.id.item_nick_name, R.string.nick_name);
        genderItem = initItem(root, R.id.item_gender, R.string.gender);
        signItem = initItem(root, R.id.item_sign, R.string.signature);
        // The settings row is not kept, because refresh never changes its value.
        initItem(root, R.id.item_setting, R.string.setting);
        // Must follow the initItem calls, since refresh writes to the three stored rows.
        refresh();
        return root;
    }

    private MyInfoItemView initItem(View root, int id, int keyId) {
        // Each id must name a MyInfoItemView in the layout, or the cast fails.
        MyInfoItemView item = (MyInfoItemView) root.findViewById(id);
        item.setKeyText(keyId);
        item.setOnClickListener(this);
        return item;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shown again when an edit screen started from here closes.
        if (!hidden) {
            refresh();
        }
    }

    private void refresh() {
        UserManager user = UserManager.getInstance();
        // Values come from the shared UserManager instance, so edits saved there appear on the
        // next refresh.
        nickNameItem.setValueText(user.getNickName());
        // gender codes: 1 = boy, 0 = girl, anything else = not set
        int gender = user.getGender();
        genderItem.setValueText(getString(gender == 1 ? R.string.gender_boy
                : gender == 0 ? R.string.gender_girl : R.string.gender_unset));
        signItem.setValueText(user.getSignature());
    }

    @Override
    public void onClick(View v) {
        // Ids without a case fall through and do nothing.
        switch (v.getId()) {
            case R.id.item_nick_name:
                start(EditNickNameFragment.newInstance());
                break;
            case R.id.item_gender:
                start(EditGenderFragment.newInstance());
                break;
            case R.id.item_sign:
                start(EditSignFragment.newInstance());
                break;
            case R.id.item_setting:
                start(SettingFragment.newInstance());
                break;
        }
    }
}
