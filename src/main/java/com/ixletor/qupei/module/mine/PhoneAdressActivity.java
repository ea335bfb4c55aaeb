/*
 * Loads the device's phone contacts asynchronously, lists them, and lets the user text an
 * invitation to one contact or to up to ten contacts picked in multi-select mode.
 * MyAsyncQueryHandler fills phoneAddressList from the contacts provider, and RefreshPhoneList
 * attaches dragAdapter. The row binding in iBindDataForView either wires a per-row invite button
 * or toggles the contact into selectContactsList, depending on isMultiSelect. OpenSendMessageView
 * fills the editable message panel and stores the single target in selectData, with null meaning
 * the multi-select list. The send button then calls sendMessage once per recipient, and each call
 * asks for the SMS permission before sending. A name search swaps in an adapter over a filtered
 * list.
 */
package com.ixletor.qupei.module.mine;

import android.Manifest;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletor.base.app.BaseActivity;
import com.ixletor.base.utils.ToastUtils;
import com.ixletor.qupei.R;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.master.adapter.DragAdapter;
import com.ixletor.qupei.module.master.adapter.IBindDataForView;
import com.ixletor.qupei.module.mine.model.PhoneAddress;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class PhoneAdressActivity extends BaseActivity
{
    //通讯录
    private List<PhoneAddress> phoneAddressList = new ArrayList<>();
    //选择的通讯录
    private List<PhoneAddress> selectContactsList = new ArrayList<>();

    private ListView phoneListView;
    /**
     * Runs the contacts query away from the main thread; the rows come back in
     * MyAsyncQueryHandler.onQueryComplete.
     */
    private AsyncQueryHandler asyncQueryHandler;
    /**
     * Adapter that RefreshPhoneList attaches. init creates it over phoneAddressList, and search
     * replaces it with one over the full or filtered list, so a refresh after a search reattaches
     * whichever adapter search left here.
     */
    private DragAdapter dragAdapter;
    private EditText lblMessageInfo;
    private RelativeLayout btnCancel;
    private RelativeLayout btnSend;
    private RelativeLayout multiSelectSendView;
    private RelativeLayout sendMessageView;
    private TextView lblSendContactsName;
    private TextView lblSelectContactsNum;
    private TextView lblPrompt;
    private EditText lblInputSearch;
    private Button btnSearch;
    private RelativeLayout searchView;
    /**
     * The single recipient chosen through a row's invite button, or null when the send panel was
     * opened for the multi-select list. OpenSendMessageView sets it and the send button reads it.
     */
    private PhoneAddress selectData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_adress;
    }

    @Override
    protected void readIntent() {
        // All setup runs from this hook; initControls is left empty.
        init();
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {

    }

    private void init()
    {
        // Views must be looked up before registerEvent attaches listeners to them.
        initView();
        //注册事件
        registerEvent();

        //获得通信录数据
        asyncQueryHandler = new MyAsyncQueryHandler(getContentResolver());
        Uri  contructUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        // Column order matters because onQueryComplete reads values by index: 1 name, 2 number, 3
        // sort key, 4 contact id, 5 photo id, 6 lookup key.
        String[] PHONES_PROJECTION = new String[] {
                ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID ,ContactsContract.CommonDataKinds.Phone.PHOTO_ID,ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY };
        // Token 0 and a null cookie pass through to onQueryComplete, which ignores both. With no
        // selection filter every phone row is returned, ordered by sort key with locale-aware
        // collation.
        asyncQueryHandler.startQuery(0, null, contructUri, PHONES_PROJECTION, null, null, "sort_key COLLATE LOCALIZED asc");

        // The adapter wraps phoneAddressList itself, so rows added by the query appear once
        // RefreshPhoneList attaches it. Building it after startQuery works because the query
        // result is delivered later through the handler.
        dragAdapter = new DragAdapter(PhoneAdressActivity.this, phoneAddressList, iBindDataForView, R.layout.item_phoneadress);
    }

    private void initView()
    {
        this.phoneListView = (ListView)findViewById(R.id.phoneadress_list);
        this.sendMessageView = (RelativeLayout)findViewById(R.id.send_message_view);
        this.lblMessageInfo = (EditText)findViewById(R.id.message_info);
        this.btnCancel = (RelativeLayout)findViewById(R.id.btn_cancel_send);
        this.btnSend = (RelativeLayout)findViewById(R.id.btn_send);
        this.lblSendContactsName = (TextView)findViewById(R.id.send_contacts_name);
        this.multiSelectSendView = (RelativeLayout)findViewById(R.id.multi_select_send_view);
        this.lblSelectContactsNum = (TextView)findViewById(R.id.text_multi_select_send_num);
        this.lblInputSearch = (EditText)findViewById(R.id.phone_address_input_search);
        this.btnSearch = (Button)findViewById(R.id.phone_address_btn_search);
        this.searchView = (RelativeLayout)findViewById(R.id.phone_search_view);
        this.lblPrompt = (TextView)findViewById(R.id.phone_list_prompt);
        setTitleTxt("通讯录");
        setRightTxt("多选");
    }

    private void registerEvent()
    {
        // The right title button toggles multi-select; it does nothing while the contact list is
        // empty.
        setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                //如果有联系人
                if(phoneAddressList.size() != 0)
                {
                    isMultiSelect = !isMultiSelect;

                    if(isMultiSelect)
                    {
                        multiSelectSendView.setVisibility(View.VISIBLE);
                        setRightTxt("单选");
                        // Entering multi-select always starts from an empty selection: the list
                        // and every contact's isSelect flag are reset, and the counter shows
                        // 发送（0/10）.
                        selectContactsList.clear();
                        refreshSelectContactsNum();
                        for(int index = 0; index < phoneAddressList.size(); index++)
                        {
                            phoneAddressList.get(index).setIsSelect(false);
                        }
                    }
                    else
                    {
                        // Leaving multi-select only hides the bar; selectContactsList and the
                        // flags stay as they are until the next entry.
                        multiSelectSendView.setVisibility(View.GONE);
                        setRightTxt("多选");
                    }
                    // Rebinding makes each row switch between the invite-button and checkbox
                    // layouts.
                    RefreshPhoneList();
                }
            }
        });

        // The counter label doubles as the multi-select send button. Opening the panel with null
        // marks the send as going to selectContactsList.
        this.lblSelectContactsNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(selectContactsList.size() == 0)
                {
                    ToastUtils.showLong("请至少选择一个联系人！");
                }
                else
                {
                    OpenSendMessageView(null);
                }
            }
        });

        this.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling only hides the panel; selectData and the selection are kept.
                sendMessageView.setVisibility(View.GONE);
            }
        });

        this.btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Records an analytics event for the send tap.
                MobclickAgent.onEvent(AppCache.getContext(), "QP_YW_TJHY_TXL_DXYQ_FS");
                // The selectData value set by OpenSendMessageView picks the path: one contact, or
                // each entry of selectContactsList. Every sendMessage call requests permission and
                // sends on its own.
                if(selectData != null )
                {
                    sendMessage(selectData);
                }
                else
                {
                    for(int index = 0; index < selectContactsList.size(); index++)//循环给多个好友发送短信
                    {
                        sendMessage(selectContactsList.get(index));
                    }
                }
                sendMessageView.setVisibility(View.GONE);
                ToastUtils.showLong("短信已发送成功！");
            }
        });

        this.btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                search();
            }
        });
    }

    //搜索
    private void search()
    {
        String searchInfo = lblInputSearch.getText().toString();
        // The soft keyboard is hidden before filtering, whatever the input.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(inputMethodManager != null){
            inputMethodManager.hideSoftInputFromWindow(lblInputSearch.getWindowToken() , 0);
        }
        // Empty input restores the full list with a fresh adapter.
        if(TextUtils.isEmpty(searchInfo))
        {
            dragAdapter = new DragAdapter(PhoneAdressActivity.this, phoneAddressList, iBindDataForView, R.layout.item_phoneadress);
            phoneListView.setAdapter(dragAdapter);
        }
        else
        {
            // With no contacts loaded, a non-empty search does nothing.
            if(phoneAddressList.size() != 0)
            {
                List<PhoneAddress> searchResultList = new ArrayList<PhoneAddress>();
                for(int index = 0; index < phoneAddressList.size(); index++)
                {
                    String userName = phoneAddressList.get(index).GetPhoneName();
                    // Matching is a case-sensitive substring test on the display name; for
                    // example, input 王 keeps both 王伟 and 小王.
                    if(userName.indexOf(searchInfo) != -1)
                    {
                        searchResultList.add(phoneAddressList.get(index));
                    }
                }
                // When nothing matches, a toast is shown and the current list stays on screen.
                if(searchResultList.size() == 0)
                {
                    ToastUtils.showLong("该联系人不存在！");
                }
                else
                {
                    // The filtered adapter shares PhoneAddress objects with phoneAddressList, so
                    // selection flags set while filtered also apply to the full list.
                    dragAdapter = new DragAdapter(PhoneAdressActivity.this, searchResultList, iBindDataForView, R.layout.item_phoneadress);
                    phoneListView.setAdapter(dragAdapter);
                }
            }
        }
    }

    //多选
    private boolean isMultiSelect = false;

    //通讯录数据适配
    private IBindDataForView<PhoneAddress> iBindDataForView = new IBindDataForView<PhoneAddress>() {
        // Runs for each row the adapter binds. Every visibility and listener is set in both
        // branches, so a row view bound earlier in the other mode ends up with only the current
        // mode's state.
        @Override
        public void bindDataForView(int positon, final PhoneAddress data, View viewHolder) {
            final Button btnSend = (Button)viewHolder.findViewById(R.id.item_btn_invite);
            final TextView textView = (TextView)viewHolder.findViewById(R.id.item_phoneadress_name);
            textView.setText(data.GetPhoneName());

            final RelativeLayout checkBox = (RelativeLayout) viewHolder.findViewById(R.id.select_contacts_view);
            final LinearLayout phoneAddressItem = (LinearLayout)viewHolder.findViewById(R.id.phone_address_item);
            final ImageView selectItem = (ImageView) viewHolder.findViewById(R.id.select_contacts_view_true);

            // The check mark follows the contact's own isSelect flag, so it survives rebinding.
            if(data.getIsSelect())
            {
                selectItem.setVisibility(View.VISIBLE);
            }
            else
            {
                selectItem.setVisibility(View.GONE);
            }

            if(isMultiSelect)
            {
                checkBox.setVisibility(View.VISIBLE);
                btnSend.setVisibility(View.GONE);
                btnSend.setOnClickListener(null);

                phoneAddressItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        MobclickAgent.onEvent(AppCache.getContext(), "QP_YW_TJHY_TXL_DXYQ");

                        // The flag is flipped first and then checked. A newly selected contact is
                        // added only while fewer than ten are chosen; otherwise the flag is
                        // flipped back. For example, with 10 chosen, tapping an 11th leaves the
                        // list and the label 发送（10/10） unchanged.
                        data.setIsSelect(!data.getIsSelect());

                        if(data.getIsSelect())
                        {
                            if(selectContactsList.size() < 10)
                            {
                                selectContactsList.add(data);
                                selectItem.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                // 最多选择十个联系人
                                data.setIsSelect(false);
                            }
                        }
                        else
                        {
                            // The contains check means deselecting a contact that is not in the
                            // list changes nothing.
                            if(selectContactsList.contains(data))
                            {
                                selectContactsList.remove(data);
                                selectItem.setVisibility(View.GONE);
                            }
                        }
                        refreshSelectContactsNum();
                    }
                });
            }
            else
            {
                checkBox.setVisibility(View.GONE);
                phoneAddressItem.setOnClickListener(null);
                btnSend.setVisibility(View.VISIBLE);

                // In single mode each row's invite button opens the panel for that contact only.
                btnSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        OpenSendMessageView(data);
                    }
                });
            }
        }
    };


    /**
     * Receives the contacts query result through AsyncQueryHandler, whose callbacks arrive on the
     * thread that created the handler.
     */
    class MyAsyncQueryHandler extends AsyncQueryHandler
    {
        public MyAsyncQueryHandler(ContentResolver cr)
        {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor)
        {
            // An empty or null result leaves phoneAddressList and the screen untouched.
            if(cursor != null && cursor.getCount() > 0)
            {
                // Clearing first keeps a repeated query from duplicating contacts.
                phoneAddressList.clear();
                cursor.moveToFirst();
                for(int i = 0; i < cursor.getCount(); i++)
                {
                    cursor.moveToPosition(i);
                    // Indices follow PHONES_PROJECTION. The contact id becomes the PhoneAddress id
                    // rather than the phone row _ID at index 0, so a contact with two numbers
                    // yields two entries sharing one id.
                    String name = cursor.getString(1);
                    String number = cursor.getString(2);
                    String sortKey = cursor.getString(3);
                    int contactId = cursor.getInt(4);
                    Long photoId = cursor.getLong(5);
                    String lookUpKey = cursor.getString(6);

                    PhoneAddress item = new PhoneAddress();
                    item.SetPhoneID(contactId);
                    item.SetPhoneName(name);
                    item.SetPhoneNum(number);
                    item.SetIcon(photoId);

                    phoneAddressList.add(item);
                    // RefreshPhoneList runs after each added row and reattaches the adapter over
                    // the growing list.
                    RefreshPhoneList();
                }
            }
            // The cursor is closed whether or not it had rows.
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Each call makes its own SEND_SMS permission request, and the text is sent only in the
     * callback once permission is granted.
     */
    private void sendMessage(final PhoneAddress selectData)
    {
        //运行时动态请求发送短信权限
        RxPermissions rxPermissions = new RxPermissions(PhoneAdressActivity.this);
        rxPermissions.request(Manifest.permission.SEND_SMS).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean)
            {
                if (aBoolean)
                {
                    if(selectData != null)//判断联系人是否为空
                    {
                        SmsManager smsManager = SmsManager.getDefault(); //得到短信管理器对象。
                        // The body is read from the editable field when the permission result
                        // arrives, so it includes the user's edits to the prefilled invitation.
                        String smsbody = lblMessageInfo.getText().toString();//获取短信内容。
                        // divideMessage splits text too long for one SMS into parts. Each part is
                        // sent as a separate message to the same number, with no sent or delivery
                        // intents.
                        ArrayList<String> list= smsManager.divideMessage(smsbody);
                        for(int j=0 ; j < list.size() ; j++)
                        {
                            smsManager.sendTextMessage(selectData.GetPhoneNum(), null, list.get(j), null, null); //调用SmsManager的方法发送短信。
                        }
                    }
                }
                else
                {
                    ToastUtils.showLong("没有权限发送验证码");
                }
            }
        });
    }

    //刷新选择的数量
    private void refreshSelectContactsNum()
    {
        // Shows the selection count against the ten-contact cap; for example, 3 chosen gives
        // 发送（3/10）.
        lblSelectContactsNum.setText("发送（" + selectContactsList.size() + "/10）");
    }

    //打开编辑短信页面
    private void OpenSendMessageView(PhoneAddress data)
    {
        sendMessageView.setVisibility(View.VISIBLE);
        // The message is refilled from MySelfInfo's invite code and URL every time the panel
        // opens, which discards earlier edits.
        this.lblMessageInfo.setText(String.format("玩游戏赚零花！填写邀请码【%s】，与我一起薅羊毛！点击下载【%s】",
                MySelfInfo.getInstance(this).getInviteCode(), MySelfInfo.getInstance(this).getInviteUrl()));
        String sendContactsName = "发送给：";

        // Null means the multi-select list, whose names are joined with a full-width comma: A and
        // B give 发送给：A，B. Otherwise only the one contact's name is shown.
        if(data == null)
        {
            for(int index = 0; index < selectContactsList.size(); index++)
            {
                if(index == 0)
                {
                    sendContactsName += selectContactsList.get(index).GetPhoneName();
                }
                else
                {
                    sendContactsName += "，" + selectContactsList.get(index).GetPhoneName();
                }
            }
        }
        else
        {
            sendContactsName += data.GetPhoneName();
        }
        lblSendContactsName.setText(sendContactsName);
        // Stored last so the send button knows which path to take.
        this.selectData = data;
    }

    //刷新通讯录数据
    private void RefreshPhoneList()
    {
        // An empty list hides the search bar, the list and the right multi-select button, and
        // shows the prompt instead.
        if(phoneAddressList.size() == 0)
        {
            this.searchView.setVisibility(View.GONE);
            this.phoneListView.setVisibility(View.GONE);
            this.lblPrompt.setVisibility(View.VISIBLE);
            setRightVisiablity(View.GONE);
        }
        else
        {
            this.searchView.setVisibility(View.VISIBLE);
            this.lblPrompt.setVisibility(View.GONE);
            this.phoneListView.setVisibility(View.VISIBLE);
            // Reattaching the adapter makes the ListView redraw from the current data.
            this.phoneListView.setAdapter(this.dragAdapter);
            setRightVisiablity(View.VISIBLE);
        }
    }
}
