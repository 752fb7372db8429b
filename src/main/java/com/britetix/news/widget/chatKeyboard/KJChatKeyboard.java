/*
 * Comment input bar that combines an edit text, a send button, an emoticon toggle checkbox and an
 * emoticon picker panel. Typed or picked text passes through a text watcher, which converts
 * emoticons in the changed range and trims the input to 5000 counted characters. Tapping send
 * hands the text and the current reply id to the OnOperationListener, then clears both. commentId
 * is shared state: a "reply_user" event from the event bus sets it along with a nickname hint, and
 * send or reset put it back to NO_COMMENT_ID. Keyboard handling needs setFragment first, and init
 * registers on the event bus, which unregister undoes.
 */
package com.britetix.news.widget.chatKeyboard;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britetix.news.R;
import com.britetix.news.base.BaseFragment;
import com.britetix.news.util.CommonUtils;
import com.britetix.news.util.ResourceUtil;
import com.britetix.news.help.EventBusHelper;
import com.britetix.news.help.EventMessage;
import com.britetix.news.help.UserManager;
import com.britetix.news.widget.emoji.EmojiParser;
import com.britetix.news.widget.emoji.EmojiTextUtils;
import com.britetix.news.widget.emoji.EmoticonPickerView;
import com.britetix.news.widget.emoji.OnEmoticonSelectedListener;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KJChatKeyboard extends RelativeLayout implements View.OnClickListener, EventBusHelper.EventSubscriber, KeyboardVisibilityObserver.KeyboardListener, OnEmoticonSelectedListener {
    public static final String TAG = "KJChatKeyboard";
    //无评论和回复评论
    private static final int NO_COMMENT_ID = 0;
    private Context context;
    private RelativeLayout commentLayout;
    private ToolBoxListener toolBoxListener;
    private TextView sendTextView;
    private OnOperationListener operationListener;
    private EditText commentEditText;
    private CheckBox faceCheckBox;
    public EmoticonPickerView emoticonPickerView;
    private BaseFragment fragment;
    //想要回复的评论ID
    private int commentId = NO_COMMENT_ID;
    public KJChatKeyboard(Context context) {
        super(context);
        init(context);
    }
    public KJChatKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KJChatKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the chat box layout into this view, wires the child views and subscribes to the
     * event bus, so every instance stays registered until unregister is called.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_chat_box, this);
        initViews();
        EventBusHelper.register(this);
    }

    /**
     * After this call, reply_user events no longer reach this keyboard.
     */
    public void unregister() {
        EventBusHelper.unregister(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    //重置状态
    public void reset(boolean hide) {
        // Clears the draft, the reply target, the toggle and the hint, and closes both the
        // keyboard and the panel. With hide true the bar becomes INVISIBLE, so it still takes up
        // its layout space.
        commentEditText.setText(null);
        commentId = NO_COMMENT_ID;
        faceCheckBox.setChecked(false);
        commentEditText.setHint(R.string.say_something);
        hideKeyboard();
        hideEmoticons();
        this.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }
    /**
     * 设置当前的fragment
     *
     * @param fragment
     */
    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    private void initViews() {
        commentLayout = this.findViewById(R.id.comment_rl);
        commentLayout.setOnClickListener(this);
        commentEditText = this.findViewById(R.id.comment_et);

        //多行文本输入
        commentEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        commentEditText.addTextChangedListener(new TextWatcher() {
            // onTextChanged fills these so afterTextChanged knows where the last edit started and
            // how many characters it inserted.
            private int lastStart, lastCount;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                lastStart = start;
                lastCount = count;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the span of the last change, starting at lastStart and lastCount characters
                // long, is handed to the emoticon parser.
                EmojiParser.replaceEmoticons(context, editable, lastStart, lastCount);
                int selectEnd = commentEditText.getSelectionEnd();
                // The watcher detaches itself while trimming, because each delete below would
                // otherwise call this method again.
                commentEditText.removeTextChangedListener(this);
                int existedChars = EmojiTextUtils.countLength(editable.toString());
                int maxChars = 5000;
                // Removes one character before the cursor at a time until the counted length is at
                // most 5000 or the cursor reaches 0. For example, a count of 5003 with the cursor
                // at 5003 takes three deletes, if each lowers the count by one, and leaves the
                // cursor at 5000.
                while (existedChars > maxChars && selectEnd > 0) {
                    editable.delete(selectEnd - 1, selectEnd);
                    selectEnd --;
                    existedChars = EmojiTextUtils.countLength(editable.toString());
                }
                // Puts the cursor where trimming stopped, and then the watcher is attached again
                // for later edits.
                commentEditText.setSelection(selectEnd);
                commentEditText.addTextChangedListener(this);
            }
        });
        sendTextView = this.findViewById(R.id.send_tv);
        faceCheckBox = this.findViewById(R.id.face_cb);
        emoticonPickerView = this.findViewById(R.id.emoticon_picker_view);
        // The panel starts hidden, and only showEmoticonPicker makes it visible.
        emoticonPickerView.setVisibility(GONE);
        sendTextView.setOnClickListener(this);
        faceCheckBox.setOnClickListener(this);
        commentEditText.setOnClickListener(this);
    }
    @Override
    public void onKeyboardShown(int keyboardHeightInPx) {
        // When the soft keyboard appears, the emoticon panel and its checkbox are closed, so the
        // two never stay open together.
        hideEmoticons();
    }

    @Override
    public void onKeyboardHidden() {

    }

    public OnOperationListener getOnOperationListener() {
        return operationListener;
    }


    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.operationListener = onOperationListener;
    }

    public void setOnToolBoxListener(ToolBoxListener toolBoxListener){
        this.toolBoxListener = toolBoxListener;
    }


    /**
     * 隐藏表情板
     */
    private void hideEmoticons(){
        if(emoticonPickerView != null){
            emoticonPickerView.setVisibility(GONE);
        }
        // Keeps the checkbox in step with the panel, so it is unchecked whenever the panel is
        // hidden.
        if(faceCheckBox.isChecked()){
            faceCheckBox.setChecked(false);
        }
    }

    private boolean isEmoticonPickerVisible(){
        return emoticonPickerView.getVisibility() == VISIBLE;
    }

    private void showEmoticonPicker(){
        // The panel opens 10 ms after the call. Only then is the checkbox checked and the tool-box
        // listener told.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                emoticonPickerView.setVisibility(VISIBLE);
                // Passing this keyboard as the listener routes picked emoticons to
                // onEmoticonSelected.
                emoticonPickerView.show(KJChatKeyboard.this);
                if(KJChatKeyboard.this.toolBoxListener != null) {
                    KJChatKeyboard.this.toolBoxListener.onToolBoxOpened();
                }
                faceCheckBox.setChecked(true);
            }
        }, 10L);
    }

    private void hideKeyboard() {
        //收起键盘
        if(commentLayout != null) {
            // Moves focus away from the edit text to the outer layout before the window's soft
            // input is hidden.
            commentLayout.requestFocus();
        }
        // Without a fragment or its view there is no window token, and nothing is hidden.
        if(fragment != null){
            View v =  fragment.getView();
            if(v != null) {
                InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }
    private void showKeyboard(){

        commentEditText.requestFocus();
        // Uses the fragment's context, so setFragment must have run first. toggleSoftInput flips
        // the keyboard state rather than forcing it open.
        InputMethodManager imm = (InputMethodManager) fragment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * 发送评论
     */
    private void sendComment(){
        String text = commentEditText.getText().toString();
        // Empty input only shows a toast. A logged-out user is sent to login, and the draft is
        // kept because the method returns before clearing.
        if(CommonUtils.isEmpty(text)){
            fragment.showToast(R.string.please_input_comment);
            return;
        }
        if(!UserManager.getInstance().isLogin()){
            fragment.openLogin();
            return;
        }

        Log.d(TAG, "send .  commentId : "+commentId + " ; content : ");
        // The listener gets NO_COMMENT_ID (0) for a plain comment or the id set by showReplyTarget
        // for a reply. Afterwards the text, reply id and hint go back to their defaults.
        operationListener.onSend(text,commentId);
        commentEditText.setText(null);
        commentId = NO_COMMENT_ID;
        commentEditText.setHint(R.string.say_something);
        // Closes only one input surface: the emoticon panel if it is open, otherwise the soft
        // keyboard.
        if(isEmoticonPickerVisible()){
            hideEmoticons();
        }else{
            hideKeyboard();
        }
    }

    /**
     * 回复评论
     * @param data
     */
    private void showReplyTarget(Object data){
        if(data != null){
            // data must be a Map with a "nickname" entry and an Integer "comment_id". The int cast
            // below unboxes that value, so a missing id throws.
            Map map = (Map)data;
            showKeyboard();
            commentEditText.setText(null);
            // The hint becomes the reply label, a colon and the nickname, and the earlier
            // setText(null) makes the reply start empty.
            commentEditText.setHint(ResourceUtil.getString(R.string.reply)+" : "+map.get("nickname"));
            commentId = (int)map.get("comment_id");

        }
    }
    /**
     * 发送表情
     * @param text
     */
    @Override
    public void onEmoticonSelected(String text) {
        Editable editable = commentEditText.getText();
        // The string "/DEL" is treated as a delete command and sent to the edit text as a
        // Backspace key press.
        if (text.equals("/DEL")) {
            commentEditText.dispatchKeyEvent(new KeyEvent(
                    KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int start = commentEditText.getSelectionStart();
            int end = commentEditText.getSelectionEnd();
            // Negative selection indices, which occur when there is no cursor, are clamped to 0,
            // so the text goes in at the start. An existing selection is replaced by the emoticon
            // text.
            start = (start < 0 ? 0 : start);
            end = (end < 0 ? 0 : end);
            // This edit fires the text watcher, so the emoticon conversion and the 5000-character
            // limit apply to picked emoticons too.
            editable.replace(start, end, text);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.face_cb://表情
                // The checkbox swaps surfaces: an open panel is closed and the keyboard shown,
                // otherwise the keyboard is closed and the panel opened.
                if(isEmoticonPickerVisible()){
                    hideEmoticons();
                    showKeyboard();
                }else{
                    hideKeyboard();
                    showEmoticonPicker();
                }
                break;
            case R.id.send_tv://发送
                // Without an operation listener, tapping send does nothing.
                if(operationListener != null){
                    sendComment();
                }
                break;

            case R.id.comment_et://编辑框
                break;
            default:
                Log.d(TAG,"default");
        }
    }

    public interface ToolBoxListener{
        void onToolBoxOpened();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // Only the "reply_user" tag is handled, and any other tag is ignored. Delivery on the main
        // thread lets the handler touch views directly.
        switch (event.tag){
            case "reply_user"://回复用户
                showReplyTarget(event.data);
                break;
        }
    }

}
