/*
 * Shows the player's red-envelope task screen: a reward balance, a list of tasks to claim, and a
 * withdrawal flow with fixed amounts. On start, the role-info request fills in the role, the
 * balance, the Alipay binding state and the withdrawal levels. It then loads the task list and
 * decides whether withdrawal is allowed. Clicks on the back button, the entry rows and the overlay
 * dialogs all go through one id-based dispatcher. Claiming a task can first require binding the
 * current role. Withdrawing needs a bound Alipay account and opens a dialog of amounts, each
 * checked against the balance. The fields roleId, roleName, bound, rewardLevels and withdrawing
 * are shared by the server callbacks, the click handlers and the row adapter.
 */
package com.sdk.arksdk.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.sdk.arksdk.adapter.CaseLevelAdapter;
import com.sdk.arksdk.base.BaseActivity;
import com.sdk.arksdk.entity.ArkRedBindRoleEntity;
import com.sdk.arksdk.entity.ArkRedGiftListEntity;
import com.sdk.arksdk.entity.ArkRedRoleInfoEntity;
import com.sdk.arksdk.http.api.ApiException;
import com.sdk.arksdk.listener.CodeListener;
import com.sdk.arksdk.listener.RequestCallback;
import com.sdk.arksdk.manager.ArkServerApi;
import com.sdk.arksdk.manager.SdkCore;
import com.sdk.arksdk.utils.ResourceUtils;
import com.sdk.arksdk.utils.storage.UserInfoStore;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen activity: BaseActivity supplies the layout through getRootView and calls initView and
 * bindEventListener; this class also handles every click of its own views.
 */
public class ArkRedEnvelopesActivity extends BaseActivity implements View.OnClickListener
{
    private ListView mListView;
    private GiftAdapter adapter;
    private View mIvBack, ruleEntryLayout, rlDialog, aliEntryLayout, aliDialog, aliDialogMask, aliSubmitButton;
    private View ruleHintLayout;
    private TextView ruleText;
    private View ruleDialog;
    private TextView totalMoneyText;
    private TextView levelText;
    private TextView nameText;
    private TextView bindContentText;
    private View withdrawButton;
    private View bindCancelButton;
    private View bindConfirmButton;
    private TextView moneyText;
    /**
     * The same list instance is handed to GiftAdapter, so loadGiftList refills it in place and
     * then notifies the adapter rather than replacing it.
     */
    private List<ArkRedGiftListEntity.GiftEntity> giftList = new ArrayList<>();
    private EditText accountEdit, aliNameEdit;
    private ScrollView scrollView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * An empty string means no role is bound; server values that are empty or contain "未知" are
     * stored as empty. An empty roleId sends a claim tap to the bind-role dialog instead.
     */
    private String roleId = "";// 当前绑定的角色id
    private String roleName = "";// 当前绑定的角色名字
    private Dialog cashDialog;
    /**
     * Withdrawal amounts offered in the cash dialog, taken from the role info's trans_level; while
     * null or empty, the withdraw button does nothing even if enabled.
     */
    private List<Integer> rewardLevels;
    /**
     * True once an Alipay account and real name are on record: either known from role info or set
     * after a successful submitRealName.
     */
    private boolean bound = false;
    /**
     * The {QQ} token is replaced with the customer-service QQ from UserInfoStore before the text
     * is shown.
     */
    private String ruleContent = "1.达成任务条件后，请通过用户中心-提现，进行兑换。兑换前需要将游戏账号绑定本人手机号。申请兑换后，请联系客服QQ进行用户相关信息确认，否则提现金额无法发放。\n" +
            "2.一个手机号、一个支付宝只能绑定一个游戏账号。一个账号每个阶段任务，只能完成一次。\n" +
            "3.如遇问题，请联系客服QQ进行咨询。QQ：{QQ}\n" +
            "4.本活动最终解释权，由本游戏公司所有";
    /**
     * Blocks a second withdrawal request while one is in flight; both callbacks clear it, so a
     * request that never returns would keep withdrawals blocked.
     */
    private boolean withdrawing = false;

    @Override
    protected int getRootView()
    {
        return ResourceUtils.getLayoutId(this, "ark_activity_red_envelopes");
    }

    @Override
    protected void initView()
    {
        mIvBack = findViewById(ResourceUtils.getId(this, "ark_iv_back"));
        nameText = findViewById(ResourceUtils.getId(this, "ark_name"));
        levelText = findViewById(ResourceUtils.getId(this, "ark_level"));
        ruleEntryLayout = findViewById(ResourceUtils.getId(this, "ark_ll_rule"));
        aliEntryLayout = findViewById(ResourceUtils.getId(this, "ark_ll_ali"));
        totalMoneyText = findViewById(ResourceUtils.getId(this, "ark_tv_money_total"));
        moneyText = findViewById(ResourceUtils.getId(this, "ark_tv_money_k"));// 当前可用红包金额
        withdrawButton = findViewById(ResourceUtils.getId(this, "ark_btn_tixian"));
        // Stays disabled until role info arrives and refreshWithdrawButton applies the balance
        // rule.
        withdrawButton.setEnabled(false);
        mListView = findViewById(ResourceUtils.getId(this, "ark_list"));
        scrollView = findViewById(ResourceUtils.getId(this, "ark_scrollview"));
        refreshLayout = findViewById(ResourceUtils.getId(this, "ark_swipe"));// 下拉刷新
        bindContentText = findViewById(ResourceUtils.getId(this, "ark_tv_bind_content"));
        rlDialog = findViewById(ResourceUtils.getId(this, "ark_rl_dialog"));// 绑定弹窗
        bindCancelButton = findViewById(ResourceUtils.getId(this, "ark_btn_bind_cancel"));// 绑定弹窗取消
        bindConfirmButton = findViewById(ResourceUtils.getId(this, "ark_btn_bind_sure"));// 绑定弹窗确定
        // All three overlays start hidden, and the Alipay entry stays hidden until role info shows
        // the binding is missing.
        rlDialog.setVisibility(View.GONE);
        ruleDialog = findViewById(ResourceUtils.getId(this, "ark_rl_dialog_rule"));
        ruleText = findViewById(ResourceUtils.getId(this, "ark_tv_rule"));// 活动规则
        ruleHintLayout = findViewById(ResourceUtils.getId(this, "ark_llq"));
        ruleDialog.setVisibility(View.GONE);
        aliDialog = findViewById(ResourceUtils.getId(this, "ark_rl_dialog_ali"));
        aliDialogMask = findViewById(ResourceUtils.getId(this, "ark_llf"));
        accountEdit = findViewById(ResourceUtils.getId(this, "ark_edit_alr_acc"));
        aliNameEdit = findViewById(ResourceUtils.getId(this, "ark_edit_ali_name"));
        aliSubmitButton = findViewById(ResourceUtils.getId(this, "ark_btn_sub"));
        aliDialog.setVisibility(View.GONE);
        aliEntryLayout.setVisibility(View.GONE);

        // SdkCore supplies the background image for the screen.
        SdkCore.getInstance().setBackground(this, (ImageView) findViewById(ResourceUtils.getId(this, "ark_iv_bg")));

        // Role info must load before the gift list, because the gift-list request is made with the
        // roleId that this call sets.
        loadRoleInfo();

    }

    private void loadRoleInfo()
    {
        ruleText.setText(ruleContent.replace("{QQ}", UserInfoStore.getQqCustomer()));
        // The adapter is attached before any data exists, so the list shows empty until
        // loadGiftList fills giftList.
        adapter = new GiftAdapter(this, giftList);
        mListView.setAdapter(adapter);

        ArkServerApi.getInstance().fetchRedRoleInfo(new RequestCallback<ArkRedRoleInfoEntity>()
        {
            @Override
            public void onSuccess(ArkRedRoleInfoEntity response)
            {
                // A null response or a failed request leaves the screen as initialized: the gift
                // list is never requested and the withdraw button stays disabled until the screen
                // is reopened.
                if (response != null)
                {
                    nameText.setText(UserInfoStore.getMobile());
                    levelText.setText(response.getLevel() + "级    " + response.getRole_name());
                    moneyText.setText(response.getGift_money());// 当前金额
                    // The Alipay entry is shown when either the account or the name is empty or
                    // contains "未知", e.g. account "未知" with any name still counts as unbound.
                    aliEntryLayout.setVisibility(TextUtils.isEmpty(response.getAli_acc())
                            || TextUtils.isEmpty(response.getAli_name())
                            || response.getAli_acc().contains("未知")
                            || response.getAli_name().contains("未知") ? View.VISIBLE : View.GONE);
                    // bound is read back from the visibility just set, so this line must stay
                    // after the setVisibility call above.
                    bound = aliEntryLayout.getVisibility() == View.GONE;
                    bindContentText.setText(Html.fromHtml("是否确定绑定当前角色：<font color='#D4341F'>" + response.getRole_name() + "</font>，绑定后将不可更改"));
                    // roleName is taken as given, but roleId is normalized so a placeholder id is
                    // treated as no bound role.
                    roleId = "";
                    roleName = response.getRole_name();
                    roleId = TextUtils.isEmpty(response.getRole_id()) || response.getRole_id().contains("未知") ? "" : response.getRole_id();
                    rewardLevels = response.getTrans_level();

                    // loadGiftList runs here, after roleId is assigned, and refreshWithdrawButton
                    // runs after moneyText and bound are set, so both see this response's values.
                    loadGiftList();
                    refreshWithdrawButton();
                }
            }

            @Override
            public void onFailure(ApiException e)
            {

            }
        });
    }

    @Override
    protected void bindEventListener()
    {
        mIvBack.setOnClickListener(this);
        ruleEntryLayout.setOnClickListener(this);
        aliEntryLayout.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        ruleDialog.setOnClickListener(this);
        ruleHintLayout.setOnClickListener(this);
        aliDialog.setOnClickListener(this);
        aliDialogMask.setOnClickListener(this);
        aliSubmitButton.setOnClickListener(this);

        // Pull-to-refresh reloads only the task list; the balance, binding state and withdrawal
        // levels are not refetched.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                loadGiftList();
            }
        });
    }

    /**
     * Chooses the action by comparing the clicked id with each registered view. ruleHintLayout and
     * aliDialogMask have no branch of their own; being clickable, they take taps on the dialog
     * content so those taps do not fall through to the backdrop that closes the dialog.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (mIvBack.getId() == id)
        {
            finish();
        } else if (ruleEntryLayout.getId() == id)
        {
            ruleDialog.setVisibility(View.VISIBLE);
        }else if (ruleDialog.getId() == id)
        {
            ruleDialog.setVisibility(View.GONE);
        }
        else if (aliEntryLayout.getId() == id)
        {
            aliDialog.setVisibility(View.VISIBLE);
        } else if (aliDialog.getId() == id)
        {
            // Tapping the Alipay dialog backdrop closes it, as the back key does in onBackPressed.
            mListView.setFocusable(false);
            aliDialog.setVisibility(View.GONE);
        } else if (aliSubmitButton.getId() == id)
        {
            // Both fields are trimmed, so whitespace-only input counts as empty and is rejected
            // with a toast before any request.
            String accountText = accountEdit.getText().toString().trim();
            String nameText = aliNameEdit.getText().toString().trim();
            if (StringUtils.isEmpty(accountText))
            {
                Toast.makeText(this, "请输入正确的支付宝账号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (StringUtils.isEmpty(nameText))
            {
                Toast.makeText(this, "请输入真实的姓名", Toast.LENGTH_SHORT).show();
                return;
            }
            ArkServerApi.getInstance().submitRealName(accountText, nameText, new RequestCallback()
            {
                @Override
                public void onSuccess(Object response)
                {
                    // Only success closes the dialog and marks the account bound; on failure the
                    // dialog stays open with the entered text.
                    aliDialog.setVisibility(View.GONE);
                    aliEntryLayout.setVisibility(View.GONE);
                    bound = true;
                    refreshWithdrawButton();
                }

                @Override
                public void onFailure(ApiException e)
                {

                }
            });
        } else if (withdrawButton.getId() == id)
        {
            // Without a bound Alipay account, the tap opens the Alipay form instead of the cash
            // dialog.
            if (!bound)
            {
                Toast.makeText(this, "请绑定支付宝账号", Toast.LENGTH_SHORT).show();
                aliDialog.setVisibility(View.VISIBLE);
                return;
            }
            // The balance is read from the displayed text, which role info, role binding and task
            // claims each overwrite with the server's latest money value.
            String moneyText = this.moneyText.getText().toString().trim();
            if (rewardLevels != null && rewardLevels.size() > 0)
            {
                showCashDialog(moneyText);
            }
        }
    }

    /**
     * Sends a withdrawal for the current role; amount is the chosen level as text, e.g. level 10
     * becomes "10". Calls made while a request is pending are dropped silently.
     */
    private void requestWithdraw(String amount)
    {
        if (withdrawing)
        {
            return;
        }
        withdrawing = true;
        ArkServerApi.getInstance().submitRoleMoney(roleId, roleName, amount, new RequestCallback()
        {
            @Override
            public void onSuccess(Object response)
            {
                withdrawing = false;
                Toast.makeText(mContext, "提现申请提交成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(ApiException e)
            {
                withdrawing = false;
            }
        });
    }

    /**
     * Builds and shows the withdrawal dialog with one grid cell per reward level. available is the
     * balance text; it is parsed once here, so the check below uses the balance as it was when the
     * dialog opened. A second call while the dialog is showing returns without building another.
     */
    private void showCashDialog(String available)
    {
        if (cashDialog != null && cashDialog.isShowing())
        {
            return;
        }
        cashDialog = new Dialog(this, ResourceUtils.getStyleId(this, "ark_cash_dialog"));

        LayoutInflater inflaterDl = LayoutInflater.from(this);
        View dialogView = inflaterDl.inflate(ResourceUtils.getLayoutId(this, "ark_dialog_cash"), null);

        TextView tishi = (TextView) dialogView.findViewById(ResourceUtils.getId(this, "ark_tv_tishi"));
        tishi.setText("提示：申请提现之后请与客服联系,客服QQ:" + UserInfoStore.getQqCustomer());
        dialogView.findViewById(ResourceUtils.getId(this, "ark_iv_close")).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (cashDialog != null && cashDialog.isShowing())
                {
                    cashDialog.dismiss();
                }
            }
        });

        // Text that does not parse as a number leaves money at 0, so every level is then refused
        // as insufficient.
        double money = 0;
        try
        {
            money = Double.parseDouble(available);
        } catch (NumberFormatException ignored)
        {
        }

        GridView gridView = (GridView) dialogView.findViewById(ResourceUtils.getId(this, "ark_grid_view"));

        // Copied into an effectively final local so the anonymous listener below can read it.
        double finalMoney = money;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Example: balance "12.5" with levels [5, 10, 20]: tapping 20 gives 12.5 < 20 and
                // a toast; tapping 10 closes the dialog and requests "10".
                int money = rewardLevels.get(position);
                if (finalMoney < money)
                {
                    Toast.makeText(ArkRedEnvelopesActivity.this, "非常抱歉，您的余额不足" + money + "元。要多多完成任务呦~", Toast.LENGTH_SHORT).show();
                } else
                {
                    if (cashDialog != null && cashDialog.isShowing())
                    {
                        cashDialog.dismiss();
                    }
                    requestWithdraw(money + "");
                }
            }
        });
        CaseLevelAdapter caseAdapter = new CaseLevelAdapter(this, rewardLevels);
        gridView.setAdapter(caseAdapter);

        cashDialog.setContentView(dialogView);
        cashDialog.setCancelable(true);
        cashDialog.setCanceledOnTouchOutside(true);
        // Clearing the field on dismiss lets the next showCashDialog call build a fresh dialog
        // instead of hitting the isShowing guard.
        cashDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                cashDialog = null;
            }
        });
        // The dialog is shown only while the activity is not finishing, since showing a dialog on
        // a finishing activity can fail.
        if (!isFinishing())
        {
            cashDialog.show();
            // After the dialog is shown, its window is resized to 270dp wide with its height
            // wrapping the content.
            WindowManager.LayoutParams pl = cashDialog.getWindow().getAttributes();
            pl.width = SizeUtils.dp2px(270);
            pl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            cashDialog.getWindow().setAttributes(pl);
        }
    }

    /**
     * The back key closes one overlay at a time, checked in the order bind dialog, rules, Alipay
     * form; only when none is visible does the activity handle back itself.
     */
    @Override
    public void onBackPressed()
    {
        if (rlDialog.getVisibility() == View.VISIBLE)
        {
            rlDialog.setVisibility(View.GONE);
        } else if (ruleDialog.getVisibility() == View.VISIBLE)
        {
            ruleDialog.setVisibility(View.GONE);
        } else if (aliDialog.getVisibility() == View.VISIBLE)
        {
            mListView.setFocusable(false);
            aliDialog.setVisibility(View.GONE);
        } else
        {
            super.onBackPressed();
        }
    }

    /**
     * Fetches tasks for the current roleId, which may still be empty if no role is bound. Both
     * callbacks stop the pull-to-refresh spinner; on success the shared list is replaced and the
     * page scrolls back to the top.
     */
    private void loadGiftList()
    {
        ArkServerApi.getInstance().fetchRedGiftList(roleId, new RequestCallback<ArkRedGiftListEntity>()
        {
            @Override
            public void onSuccess(ArkRedGiftListEntity response)
            {
                refreshLayout.setRefreshing(false);
                if (null != response)
                {
                    totalMoneyText.setText(response.getTotal_money());
                    giftList.clear();
                    giftList.addAll(response.getList());
                    adapter.notifyDataSetChanged();
                    if (scrollView != null)
                    {
                        scrollView.smoothScrollTo(0, 0);
                    }
                }
            }

            @Override
            public void onFailure(ApiException e)
            {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * The withdraw button is enabled only when a role or an Alipay binding exists and the
     * displayed balance is at least 5. The balance text must be a plain decimal, since new
     * BigDecimal throws NumberFormatException otherwise. Example: "4.99" gives -0.01 and disables
     * it; "5" gives 0 and enables it.
     */
    private void refreshWithdrawButton()
    {
        if (TextUtils.isEmpty(roleId) && !bound)
        {
            withdrawButton.setEnabled(false);
            return;
        }
        String moneyText = this.moneyText.getText().toString().trim();
        double subtractK = new BigDecimal(moneyText).subtract(new BigDecimal(5)).doubleValue();
        withdrawButton.setEnabled(subtractK >= 0);
    }



    /**
     * Row adapter over the activity's giftList. Each row shows a price, a title and a status
     * button. Tapping a claimable row's button either opens the role-binding dialog or sends a
     * claim request.
     */
    class GiftAdapter extends BaseAdapter
    {

        private List<ArkRedGiftListEntity.GiftEntity> gifts;
        private Context context;
        private CodeListener itemClickListener;

        public GiftAdapter(Context context, List<ArkRedGiftListEntity.GiftEntity> gifts)
        {
            this.context = context;
            this.gifts = gifts;
        }

        @Override
        public int getCount()
        {
            return gifts.size();
        }

        @Override
        public Object getItem(int position)
        {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * The parent from the most recent getView call; findItemViewByPosition searches its
         * children, so it needs getView to have run at least once.
         */
        private ViewGroup group;

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            this.group = parent;
            ViewHolder viewHolder;
            final ArkRedGiftListEntity.GiftEntity gift = gifts.get(position);
            // Recycled rows reuse the ViewHolder stored in their tag; new rows are inflated and
            // tagged once.
            if (convertView != null)
            {
                viewHolder = (ViewHolder) convertView.getTag();
            } else
            {
                convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceUtils.getLayoutId(context, "ark_item_red_gift"), parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);

            }
            viewHolder.priceText.setText("￥" + gift.getMoney());
            viewHolder.titleText.setText(gift.getTitle());
            applyStatusStyle(viewHolder.actionButton, gift);
            // The divider is hidden on the last row; giftList is the same list as gifts, so the
            // count matches.
            viewHolder.divider.setVisibility(position >= giftList.size() - 1 ? View.GONE : View.VISIBLE);
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.actionButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Only status 2 (claimable) responds; unfinished and claimed tasks ignore
                    // taps.
                    if (gift.getStatus() != 2)
                    {
                        return;
                    }
                    if (TextUtils.isEmpty(roleId))
                    {
                        // 绑定角色
                        rlDialog.setVisibility(View.VISIBLE);
                        // Both bind-dialog buttons get new listeners on every such tap, replacing
                        // any set by an earlier row.
                        bindCancelButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                rlDialog.setVisibility(View.GONE);
                            }
                        });
                        bindConfirmButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                rlDialog.setVisibility(View.GONE);
                                ArkServerApi.getInstance().fetchRedBindRole(new RequestCallback<ArkRedBindRoleEntity>()
                                {
                                    @Override
                                    public void onSuccess(ArkRedBindRoleEntity response)
                                    {
                                        Toast.makeText(context, "角色绑定成功", Toast.LENGTH_SHORT).show();
                                        // After binding, the task that was tapped is not claimed
                                        // here; tapping it again uses the claim branch once roleId
                                        // is non-empty.
                                        roleId = response.getRole_id();
                                        roleName = response.getRole_name();
                                        moneyText.setText(response.getMoney());
                                        refreshWithdrawButton();
                                    }

                                    @Override
                                    public void onFailure(ApiException e)
                                    {

                                    }
                                });
                            }
                        });
                    } else
                    {
                        // Claims the task's reward for the bound role; on success the balance text
                        // is replaced with the server's money value and the withdraw button is
                        // rechecked.
                        ArkServerApi.getInstance().receiveRedTask(roleId, gift.getId(), new RequestCallback<ArkRedBindRoleEntity>()
                        {
                            @Override
                            public void onSuccess(ArkRedBindRoleEntity response)
                            {
                                Toast.makeText(context, "奖励领取成功，恭喜您！", Toast.LENGTH_SHORT).show();
                                moneyText.setText(response.getMoney());
                                // Updates the item locally to claimed (3) and restyles its button,
                                // unless the row now shows another item, instead of reloading the whole list.
                                gift.setStatus(3);
                                if (finalViewHolder.position == position) {
                                    applyStatusStyle(finalViewHolder.actionButton, gift);
                                }
                                refreshWithdrawButton();
                            }

                            @Override
                            public void onFailure(ApiException e)
                            {

                            }
                        });
                    }
                }
            });
            // Records which item this row now shows; the claim callback and findItemViewByPosition
            // compare against it to detect a recycled row.
            viewHolder.position = position;
            return convertView;
        }

        /**
         * Stores the listener that ViewHolder.onClick passes the row position to.
         */
        public void setItemClickListener(CodeListener listener)
        {
            itemClickListener = listener;
        }

        /**
         * Returns the on-screen row whose holder records the given position, or null when that
         * item is not currently laid out among the parent's children.
         */
        public View findItemViewByPosition(int index)
        {
            View itemView = null;

            int count = group.getChildCount();
            for (int i = 0; i < count; i++)
            {
                View childAt = group.getChildAt(i);
                ViewHolder tag = (ViewHolder) childAt.getTag();
                if (index == tag.position)
                {
                    itemView = childAt;
                    break;
                }
            }

            return itemView;
        }

        /**
         * Maps status 1, 2 and 3 to the unfinished, claimable and claimed labels, backgrounds and
         * text colors. Any other value leaves the button as it was, which on a recycled row is the
         * previous item's style.
         */
        public void applyStatusStyle(TextView button, ArkRedGiftListEntity.GiftEntity gift)
        {

            switch (gift.getStatus())
            {
                case 1:// 未完成
                    button.setText("未完成");
                    button.setBackgroundResource(ResourceUtils.getDrawableId(context, "ark_shape_red_wei_btn_bg"));
                    button.setTextColor(Color.parseColor("#a4a4a4"));
                    break;
                case 2:// 可领取
                    button.setText("可领取");
                    button.setBackgroundResource(ResourceUtils.getDrawableId(context, "ark_shape_red_ke_btn_bg"));
                    button.setTextColor(Color.parseColor("#ffffff"));
                    break;
                case 3:// 已领取
                    button.setText("已领取");
                    button.setBackgroundResource(ResourceUtils.getDrawableId(context, "ark_shape_red_yi_btn_bg"));
                    button.setTextColor(Color.parseColor("#ffffff"));
                    break;
            }
        }

        /**
         * Holds a row's subviews and the list position it currently shows, so rows are not
         * searched again on reuse.
         */
        public class ViewHolder implements View.OnClickListener
        {
            public TextView priceText, titleText, actionButton;
            public View divider;
            public int position;

            ViewHolder(View view)
            {
                priceText = view.findViewById(ResourceUtils.getId(context, "ark_tv_price"));
                titleText = view.findViewById(ResourceUtils.getId(context, "ark_tv_title"));
                actionButton = view.findViewById(ResourceUtils.getId(context, "ark_btn"));
                divider = view.findViewById(ResourceUtils.getId(context, "view"));
            }

            @Override
            public void onClick(View v)
            {
                if (itemClickListener != null)
                {
                    itemClickListener.onCode(position);
                }
            }


        }
    }
}
