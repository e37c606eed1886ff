/*
 * Lists the user's saved bank cards and returns the tapped one to the caller as an activity
 * result. Every resume reloads the cards and then the identity record, and the shared isLoading
 * flag stays set across both requests so overlapping reloads are skipped. The identity record kept
 * in mCarBean decides whether adding a card opens the card form directly or first shows a popup
 * choosing between the user and someone else. Deleting a card triggers the same reload.
 */
package cn.com.zenratix.www.doctor.ui.user.myearning;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.certify.DoctorIdCardActivity;
import cn.com.zenratix.www.doctor.ui.user.myearning.adapter.ChooseBankCardAdapter;
import cn.com.zenratix.www.doctor.ui.user.myearning.bean.BankCard;
import cn.com.zenratix.www.doctor.ui.user.myearning.bean.ChooseIDCard;
import cn.com.zenratix.www.doctor.ui.user.myearning.view.MyManChoicePop;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.SwipeItemLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//选择银行卡
public class ChooseBankCard extends BaseActivity {

    private RecyclerView rv_choose_bank_card;
    private ChooseBankCardAdapter cardAdapter;
    /**
     * Set when sendGetCard starts and cleared only when the identity request finishes, whether it
     * succeeds or fails.
     */
    public boolean isLoading = false;
    /**
     * First identity record from the server. It stays null until that request returns a non-empty
     * list, and it is kept across reloads.
     */
    private ChooseIDCard mCarBean;
    protected MyManChoicePop selectPop;

    /**
     * Releases the adapter and popup through their destroy methods, then drops these references
     * and the list view.
     */
    @Override
    protected void recycle() {
        super.recycle();
        if (cardAdapter != null) {
            cardAdapter.destroy();
            cardAdapter = null;
        }

        if (selectPop != null) {
            selectPop.destroy();
            selectPop = null;
        }

        rv_choose_bank_card = null;
    }

    @Override
    protected void initView() {

        setPublicTitleText(getString(R.string.choose_bank_card));
        StatusBarUtil.setStatusTextColor(true,this,R.color.white);

        rv_choose_bank_card = (RecyclerView) findViewById(R.id.rv_choose_bank_card);

        cardAdapter = new ChooseBankCardAdapter(this);

        // The adapter reports deletes, selections and the add-card action through this listener.
        cardAdapter.setDeleteItem(new ChooseBankCardAdapter.ItemClickListener() {
            @Override
            public void deleteCard(BankCard card) {

                // Cards without an account number are only logged, because the delete request is
                // keyed by account.
                String cardNo = card.getAccount();
                if (TextUtils.isEmpty(cardNo)) {
                    LogUtil.d(tag, "银行卡号为空");
                } else {
                    sendDeleteCard(cardNo);
                }
            }

            @Override
            public void selectCard(BankCard card) {
                Intent intent = new Intent();
                // The account is copied into cardNo before the card is returned, and the caller
                // reads the card under "backCard" with "select" set to true.
                card.setCardNo(card.getAccount());
                Bundle bundle = new Bundle();
                bundle.putSerializable("backCard", card);
                bundle.putBoolean("select", true);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                ChooseBankCard.this.finish();
            }

            @Override
            public void addCarClick() {
                // The form opens directly only when an identity record exists and its choice flag
                // is "0". With no record, or any other flag value, the popup is shown instead.
                if(mCarBean!=null && mCarBean.getShowChoiceMan().equals("0")){
                    Bundle bundle = new Bundle();
                    bundle.putString("mIdCardName",mCarBean.getIdCardName());
                    bundle.putString("mIdCardNum",mCarBean.getIdCardNo());
                    CommonTools.getInstance().startActivity(ChooseBankCard.this, AddCameraBankActivity.class, bundle);
                } else {
                    showChoiceManDialog();
                }

            }
        });

        rv_choose_bank_card.setLayoutManager(new LinearLayoutManager(this));

        rv_choose_bank_card.setAdapter(cardAdapter);

        rv_choose_bank_card.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));

    }

    /**
     * The popup is created on first use and reused afterwards, so its listener is registered only
     * once.
     */
    private void showChoiceManDialog() {

        if(selectPop==null){
            selectPop = new MyManChoicePop(this);
            selectPop.SetOnMyChoiceManClickListener(new MyManChoicePop.OnMyChoiceManClickListener() {
                @Override
                public void choiceMine() {
                    String realNameStatus = DoctorInfoManager.getInstance().getRealNameStatus();
                    // A real-name status of "1" goes straight to the card form with the stored
                    // identity, using empty strings when no record was loaded. Any other or empty
                    // status opens the identity card screen first.
                    if (!TextUtils.isEmpty(realNameStatus) && realNameStatus.equals("1")) {//已经实名认证
                        Bundle bundle = new Bundle();
                        bundle.putString("mIdCardName",mCarBean != null ? mCarBean.getIdCardName() : "");
                        bundle.putString("mIdCardNum",mCarBean != null ? mCarBean.getIdCardNo() : "");
                        CommonTools.getInstance().startActivity(ChooseBankCard.this, AddCameraBankActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("show_yhzs_button", true);
                        bundle.putBoolean("isShowBeian", false);
                        bundle.putInt("come_from", 5);
                        CommonTools.getInstance().startActivity(ChooseBankCard.this, DoctorIdCardActivity.class, bundle);
                    }
                }

                @Override
                public void choiceOtherMan() {
                    // Adding a card for another person starts the ID card screen with both image
                    // paths empty.
                    Bundle bundle = new Bundle();
                    bundle.putString("front_idcard", "");
                    bundle.putString("reverse_idcard", "");
                    CommonTools.getInstance().startActivity(ChooseBankCard.this, IDCardActivity.class, bundle);
                }
            });

        }
        selectPop.showPop();
    }

    @Override
    protected void onResume() {
        // Reloading here refreshes the list whenever this screen comes back to the front, for
        // example after the add-card flow.
        super.onResume();
        sendGetCard();
    }

    @Override
    protected void leftImageListening() {
        // The back button still reports RESULT_OK, but with "select" false, so callers must check
        // that flag to tell a choice from a cancel.
        Intent intent = new Intent();
        intent.putExtra("select", false);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A null or empty list switches the adapter to its no-card state. Otherwise a null entry is
     * appended before the list reaches the adapter, so two cards from the server give it three
     * entries, the last of them null.
     */
    private void setCards(List<BankCard> cards) {
        if (cards == null || cards.isEmpty()) {
            LogUtil.d(tag, "cards = null 或 医生没有添加银行卡");
            cardAdapter.setNoCard();
        } else {
            cards.add(null);
            cardAdapter.setmData(cards);
            LogUtil.d(tag, "银行卡数据设置成功");
        }
    }

    /**
     * 获取银行卡
     */
    private void sendGetCard() {
        // A call while a load is in flight does nothing. For example, a delete that succeeds
        // during a reload does not start a second one.
        if (!isLoading) {
            isLoading = true;


            mDataManager.getCard("GET_CARD")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<List<BankCard>>(this, true) {
                        @Override
                        protected void onSuccees(List<BankCard> t) throws Exception {
                            // The identity request follows the card request in both outcomes, and
                            // its completion is what clears isLoading.
                            doGetIDentytyCard();
                            setCards(t);
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            doGetIDentytyCard();
                            cardAdapter.setNoCard();
                            toast(e.getLocalizedMessage());
                            LogUtil.e(e.getLocalizedMessage());
                        }
                    });
        }
    }

    private void sendDeleteCard(String cardNo) {

        Map<String, String> params = new HashMap<>();
        params.put("task", "DELETE_CARD");
        params.put("account", cardNo);

        mDataManager.getDeleteCard(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this,true) {
                    @Override
                    protected void onSuccees(Object t) throws Exception {
                        LogUtil.d(tag, "银行卡删除成功");
                        // The list is fetched again rather than edited locally, so it matches the
                        // server after the delete, unless a load is still running.
                        sendGetCard();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                    }
                });
        LogUtil.d(tag,"删除银行卡请求已发送 卡号:"+cardNo);
    }


    /**
     * Fetches identity records and keeps the first one as mCarBean, while an empty result leaves
     * any earlier record in place. Both outcomes reset isLoading, which ends the reload started by
     * sendGetCard.
     */
    private void doGetIDentytyCard() {


        mDataManager.getIDentytyCard("GET_IDENTITY_CARD")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ChooseIDCard>>(this,true) {
                    @Override
                    protected void onSuccees(List<ChooseIDCard> t) throws Exception {
                        if (t == null || t.isEmpty()) {
                            LogUtil.d(tag, "cards = null 或 医生没有添加身份证信息");
                        } else {
                            mCarBean = t.get(0);
                        }
                        isLoading = false;
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtil.d(tag, "requestTable()==>" + e.getLocalizedMessage());
                        toast(e.getLocalizedMessage());
                        isLoading = false;
                    }
                });
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.choose_bank_card;
    }

}
