/*
 * Runs the patient-education screen. It loads the department tree, settles which department to
 * filter by, then fetches that department's teaching categories and builds one PatientFragment
 * page per category in a tabbed ViewPager. The first department load compares against the ids read
 * in initView, so initView has to run before initData. Picking a department in the two-column
 * popup sets departmentIdC and rebuilds every page through getCenterTitle. Search text lives in
 * searchKey and isSearch and reaches only the visible page (mPosition) through searchPoi. A
 * category grid popup shares title with the tabs, and results from MyCenterActivity (request
 * 10087) can close the screen or pass data back when chat is 2.
 */
package cn.com.zenratix.www.doctor.ui.home.patienteducationcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.net.exception.GateWayErrorException;
import cn.com.zenratix.www.doctor.popwindow.BackgroundDarkPopupWindow;
import cn.com.zenratix.www.doctor.ui.base.BaseActivity;
import cn.com.zenratix.www.doctor.ui.base.BaseObserver;
import cn.com.zenratix.www.doctor.ui.base.baseadapter.TextWatchAdapter;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.adapter.DepartmentChildItemAdapter;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.adapter.DepartmentItemAdapter;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.adapter.MyPatientAdapter;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.adapter.TypeAdapter;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.DepartmentItemBean;
import cn.com.zenratix.www.doctor.ui.home.patienteducationcenter.bean.FenleiItemBean;
import cn.com.zenratix.www.doctor.utils.CommonTools;
import cn.com.zenratix.www.doctor.utils.DisplayUtil;
import cn.com.zenratix.www.doctor.utils.DoctorInfoManager;
import cn.com.zenratix.www.doctor.utils.LogUtil;
import cn.com.zenratix.www.doctor.utils.StatusBarUtil;
import cn.com.zenratix.www.doctor.view.photoview.ViewPagerFixed;
import cn.com.zenratix.www.doctor.view.tabLayout.TabLayout;

import com.umeng.socialize.UMShareAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 患教中心主页面
 */
public class PatientEducationCenter extends BaseActivity {

    /**
     * Cancel button for the search box; it is shown only while the box holds text.
     */
    private TextView tv_public_right_canlce;
    private EditText tv_search;
    private TabLayout tab_layout;
    private ViewPagerFixed viewpager;
    private View llt_tab;
    /**
     * One page per teaching category, index-aligned with title and the ViewPager pages;
     * getCenterTitle rebuilds it on every department change.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Tab labels, also handed to TypeAdapter so the category grid lists the same names in the same
     * order.
     */
    public List<String> title = new ArrayList<>();
    private View ll_hj_mine, ll_dp_more;
    private View img_education_munu;
    /**
     * mPosition is the visible page, kept by onPageSelected and read by searchPoi and onPause;
     * chat is the caller's mode flag, -1 when the extra is absent.
     */
    private int mPosition = 0,chat;

    /**
     * Points at the live instance between initView and recycle, so other code can reach the screen
     * while it exists.
     */
    public static PatientEducationCenter educationCenter;

    @Override
    protected void recycle() {
        super.recycle();
        educationCenter = null;
    }

    @Override
    protected void initView() {
        educationCenter = PatientEducationCenter.this;
        StatusBarUtil.setStatusTextColor(true, this, R.color.white);
        tv_search = findViewById(R.id.tv_search);

        tv_public_right_canlce = findViewById(R.id.tv_public_right_canlce);
        ll_hj_mine = findViewById(R.id.ll_hj_mine);
        ll_dp_more = findViewById(R.id.ll_dp_more);
        llt_tab = findViewById(R.id.llt_tab);
        tab_layout = findViewById(R.id.tab_layout);
        img_education_munu = findViewById(R.id.img_education_munu);
        viewpager = findViewById(R.id.viewpager);

        // chat is passed to every page and to MyCenterActivity; the value 2 changes how
        // onActivityResult hands results back.
        chat = getIntent().getIntExtra("chat",-1);

        initListener();
        // The doctor's own department and parent ids are the starting filter;
        // loadDepartments(true) resets departmentIdC to "" when the pair is not found in the tree.
        departmentIdC = String.valueOf(DoctorInfoManager.getInstance().getDepartpmentId());
        parentDepartmentIdC = String.valueOf(DoctorInfoManager.getInstance().getParentDepartmentId());
    }

    @Override
    protected int getMainViewResourceId() {
        return R.layout.patient_education_center;
    }

    @Override
    protected void leftImageListening() {
        // In search mode the top-left button leaves the search instead of closing the screen;
        // clearing the box fires the text watcher, which reloads the unfiltered list.
        if (isSearch) {
            isSearch = false;
            searchKey = "";
            tv_search.setText("");
        } else {
            finish();
        }
    }


    private void initListener() {
        ll_hj_mine.setOnClickListener(v -> {
            //我的宣教
            Bundle bundle = new Bundle();
            bundle.putInt("chat",chat);
            bundle.putParcelable("info",getIntent().getParcelableExtra("info"));
            // Request code 10087 is the one onActivityResult checks before it closes or returns.
            CommonTools.getInstance().startActivityForResult(this, MyCenterActivity.class, bundle, 10087);
        });
        ll_dp_more.setOnClickListener(v -> {
            // departments is cached after a successful load; without it, loadDepartments(false)
            // fetches the tree and opens the popup once it arrives.
            if (departments != null && departments.size() > 0) {
                showDepartmentChoice();
            } else {
                loadDepartments(false);
            }
        });
        //添加惠教，在患教中也可以添加患教的
        findViewById(R.id.view_add).setOnClickListener(v -> {
            //添加宣教
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", null);
            CommonTools.getInstance().startActivity(PatientEducationCenter.this, PushActivity.class, bundle);

        });

        img_education_munu.setOnClickListener(v -> {
            //分类菜单

            initTypeWindpw();
        });

        //搜索点击事件
        tv_search.setOnEditorActionListener((textView, i, keyEvent) -> {
            // Only the keyboard's search action runs a query; other actions return false so
            // default handling goes on. An empty key shows a hint and consumes the event without
            // reloading.
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                //搜索按钮
                searchKey = tv_search.getText().toString().trim();
                if (TextUtils.isEmpty(searchKey)) {
                    toast("请输入您想要搜索的内容关键字");
                    return true;
                }
                searchPoi();
                return true;
            }
            return false;
        });

        tv_search.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing does not query; only emptying the box does, by reloading with an empty
                // key. The "mine" and department entries hide while there is text so the cancel
                // button can take their place.
                if (s.length() == 0) {
                    searchKey = "";
                    searchPoi();
                    //没内容时隐藏取消按钮
                    ll_hj_mine.setVisibility(View.VISIBLE);
                    ll_dp_more.setVisibility(View.VISIBLE);
                    tv_public_right_canlce.setVisibility(View.GONE);
                } else {
                    //有内容时显示取消按钮
                    ll_hj_mine.setVisibility(View.GONE);
                    ll_dp_more.setVisibility(View.GONE);
                    tv_public_right_canlce.setVisibility(View.VISIBLE);
                }
            }
        });

        tv_public_right_canlce.setOnClickListener(v -> {
            //取消点击事件
            tv_search.setText("");
        });

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Kept so searchPoi and onPause act on the page the user sees.
                mPosition = i;

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private String departmentIdC = "";//科室id，全部或实际的docter科室id
    private String parentDepartmentIdC = "";//实际的docter科室父id
    private boolean isSearch = false;//是否是搜索
    /**
     * Current search text; "" means an unfiltered list.
     */
    private String searchKey = "";
    /**
     * Only the page that is showing is reloaded; other pages keep their earlier results until they
     * are searched or rebuilt. Nothing is reloaded while the page list is still empty, and every
     * entry must be a PatientFragment for the cast to hold.
     */
    private void searchPoi() {
        // The keyboard is hidden first so results are not covered, even when no page exists yet.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tv_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // isSearch follows the key, so back and the left button know whether to clear a search or
        // leave.
        if (TextUtils.isEmpty(searchKey)) {
            isSearch = false;
        } else {
            isSearch = true;
        }
        if (fragmentList.isEmpty()) {
            return;
        }
        ((PatientFragment) fragmentList.get(mPosition)).getPatientData(searchKey, departmentIdC, true);
    }

    @Override
    protected void initData() {
        super.initData();
        loadDepartments(true);
    }

    private void getCenterTitle() {
        Map<String, Object> map = new HashMap<>();
        map.put("task", "GET_TEACHING_CATEGORY_LIST_V2");
        map.put("departmentId", departmentIdC);
        mDataManager.getTeachingCategoryListV2(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<FenleiItemBean>>(this, true) {
                    @Override
                    protected void onSuccees(List<FenleiItemBean> data) throws Exception {
                        // Old pages and titles are dropped before rebuilding; mPosition goes back
                        // to 0 because the new adapter starts on page 0.
                        fragmentList.clear();
                        title.clear();
                        mPosition = 0;
                        if (data != null && data.size() > 0) {
                            // The tab strip shows only with two or more categories, e.g. 3
                            // categories give 3 pages with tabs, while 1 category gives one page
                            // and hidden tabs.
                            if (data != null && data.size() > 1) {
                                llt_tab.setVisibility(View.VISIBLE);
                            } else {
                                llt_tab.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < data.size(); i++) {
                                PatientFragment patientFragment = new PatientFragment();
                                Bundle bundle = new Bundle();
                                // Each page gets its category id, the current department filter,
                                // the chat mode and the caller's "info" parcelable.
                                bundle.putString("categoryId", data.get(i).getId());
                                bundle.putString("departmentId", departmentIdC);
                                bundle.putInt("chat",chat);
                                bundle.putParcelable("info",getIntent().getParcelableExtra("info"));
                                patientFragment.setArguments(bundle);
                                fragmentList.add(patientFragment);
                                title.add(data.get(i).getName());
                            }
                        } else {
                            // No categories still leaves one page, an empty categoryId titled 全部,
                            // so the pager is never empty.
                            llt_tab.setVisibility(View.GONE);
                            //如果一级没请求到，至少给一个全部
                            PatientFragment patientFragment = new PatientFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("categoryId", "");
                            bundle.putString("departmentId", departmentIdC);
                            bundle.putInt("chat",chat);
                            bundle.putParcelable("info",getIntent().getParcelableExtra("info"));
                            patientFragment.setArguments(bundle);
                            fragmentList.add(patientFragment);
                            title.add("全部");
                        }
                        // A fresh adapter replaces the old pages with those of the new department;
                        // setupWithViewPager relabels the tabs from title.
                        MyPatientAdapter myPatientAdapter = new MyPatientAdapter(getSupportFragmentManager(), fragmentList, title);
                        viewpager.setAdapter(myPatientAdapter);
                        tab_layout.setupWithViewPager(viewpager);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // A failed request falls back to the same single 全部 page as an empty
                        // result; only gateway errors are shown to the user, all are logged.
                        fragmentList.clear();
                        title.clear();
                        mPosition = 0;
                        LogUtil.e(tag, e.getLocalizedMessage());
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                        llt_tab.setVisibility(View.GONE);
                        //如果一级没请求到，至少给一个全部
                        PatientFragment patientFragment = new PatientFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("categoryId", "");
                        bundle.putString("departmentId", departmentIdC);
                        bundle.putInt("chat",chat);
                        bundle.putParcelable("info",getIntent().getParcelableExtra("info"));
                        patientFragment.setArguments(bundle);
                        fragmentList.add(patientFragment);
                        title.add("全部");
                        MyPatientAdapter myPatientAdapter = new MyPatientAdapter(getSupportFragmentManager(), fragmentList, title);
                        viewpager.setAdapter(myPatientAdapter);
                        tab_layout.setupWithViewPager(viewpager);
                    }

                });
    }

    private List<DepartmentItemBean> departments;
    /**
     * isFirst is true at startup, when the doctor's department is checked and categories are
     * loaded; false means a user tap, and a successful load then opens the department popup.
     */
    private void loadDepartments(boolean isFirst) {
        mDataManager.patienteduDepartments("GET_TEACHING_DEPARTMENT")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DepartmentItemBean>>(this, true) {
                    @Override
                    protected void onSuccees(List<DepartmentItemBean> data) throws Exception {
                        departments = data;
                        if (isFirst) {
                            if (departments != null && departments.size() > 0) {
                                // The search stops at the first parent whose value equals
                                // parentDepartmentIdC and then looks among its children. With
                                // parent "3" and children "31" and "32", a departmentIdC of "32"
                                // is kept, while "40", or a parent with no children, resets the
                                // filter to "".
                                boolean isfinddepart = false;
                                lp:
                                for (DepartmentItemBean temp : departments) {
                                    if (temp.getValue().equals(parentDepartmentIdC)) {
                                        List<DepartmentItemBean> temp2 = temp.getChildren();
                                        if (temp2 != null && temp2.size() > 0) {
                                            for (DepartmentItemBean temp3 : temp2) {
                                                if (temp3.getValue().equals(departmentIdC)) {
                                                    isfinddepart = true;
                                                    break lp;
                                                }
                                            }
                                        }
                                        // The outer loop ends at the first matching parent whether
                                        // or not a child matched.
                                        break lp;
                                    }
                                }
                                if (!isfinddepart) {
                                    departmentIdC = "";
                                }
                            } else {
                                // An empty tree leaves nothing to match, so the filter falls back
                                // to all departments.
                                departmentIdC = "";
                            }
                            getCenterTitle();
                        } else {
                            if (departments != null && departments.size() > 0) {
                                showDepartmentChoice();
                            } else {
                                toast("暂无科室数据！");
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // At startup a failed load still loads categories with an unfiltered
                        // department; on a tap nothing opens.
                        if (isFirst) {
                            departmentIdC = "";
                            getCenterTitle();
                        }
                        LogUtil.e(tag, e.getLocalizedMessage());
                        if (e instanceof GateWayErrorException) {
                            toast(e.getLocalizedMessage());
                        }
                    }
                });
    }

    private DepartmentItemAdapter mDAdapter1;
    private DepartmentChildItemAdapter mDAdapter2;
    private BackgroundDarkPopupWindow departmentPop;
    private void showDepartmentChoice() {

        // The popup is built once and reused, so its adapters and scroll positions are set only on
        // the first open. The left list takes 100/375 and the right 275/375 of the screen width,
        // e.g. a 1080 px screen gives 288 px and 792 px; both are 520 dp tall.
        if (departmentPop == null) {
            int screenWidth = DisplayUtil.getInstance().getScreenWidthctx(this);
            int panelHeight = DisplayUtil.getInstance().dip2px(520.0F);
            int panelWidth = screenWidth * 100 / 375;
            int panelWidth2 = screenWidth * 275 / 375;
            View panelView = LayoutInflater.from(this).inflate(R.layout.view_department_popwindow, null);
            departmentPop = new BackgroundDarkPopupWindow(panelView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            RecyclerView recycler1 = panelView.findViewById(R.id.recycler1);
            ViewGroup.LayoutParams layoutParams = recycler1.getLayoutParams();
            layoutParams.width = panelWidth;
            layoutParams.height = panelHeight;
            recycler1.setLayoutParams(layoutParams);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recycler1.setLayoutManager(layoutManager);
            // The left list gets parentDepartmentIdC to mark the doctor's parent department.
            mDAdapter1 = new DepartmentItemAdapter(this, departments, parentDepartmentIdC);
            recycler1.setAdapter(mDAdapter1);
            // A parent with children fills the right list and keeps the popup open; a parent
            // without children becomes the filter itself. mDAdapter2 is assigned further down in
            // this block, before any tap can reach this listener.
            mDAdapter1.setOnItemClickListener(item -> {
                List<DepartmentItemBean> departments = item.getChildren();
                if (departments != null && departments.size() > 0) {
                    mDAdapter2.setDatas(departments);
                } else {
                    mDAdapter2.setDatas(new ArrayList<>());
                    if (departmentPop != null && departmentPop.isShowing()) {
                        departmentPop.dismiss();
                    }
                    departmentIdC = item.getValue();
                    getCenterTitle();
                }
            });
            RecyclerView recycler2 = panelView.findViewById(R.id.recycler2);
            ViewGroup.LayoutParams layoutParams2 = recycler2.getLayoutParams();
            layoutParams2.width = panelWidth2;
            layoutParams2.height = panelHeight;
            recycler2.setLayoutParams(layoutParams2);
            LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
            recycler2.setLayoutManager(layoutManager2);
            // Both lists start scrolled to the doctor's current selection; the positions stay 0
            // when nothing matches.
            int parentPosition = 0, childPosition = 0;
            List<DepartmentItemBean> childDepartments = null;
            lp:
            for (int i = 0; i < departments.size(); i++) {
                DepartmentItemBean temp = departments.get(i);
                if (temp.getValue().equals(parentDepartmentIdC)) {
                    parentPosition = i;
                    List<DepartmentItemBean> children = temp.getChildren();
                    if (children != null && children.size() > 0) {
                        childDepartments = children;
                        // The inner loop does not break, so with duplicate values the last
                        // matching child index is used.
                        for (int j = 0; j < children.size(); j++) {
                            if (children.get(j).getValue().equals(departmentIdC)) {
                                childPosition = j;
                            }
                        }
                    }
                    break lp;
                }
            }
            List<DepartmentItemBean> datas2;
            if (childDepartments != null) {
                datas2 = childDepartments;
            } else {
                datas2 = new ArrayList<>();
            }
            // The right list starts with the children of the doctor's parent department, or empty
            // when there are none.
            mDAdapter2 = new DepartmentChildItemAdapter(PatientEducationCenter.this, datas2, departmentIdC);
            // Choosing a child sets it as the filter and rebuilds all category pages.
            mDAdapter2.setOnItemClickListener(item -> {
                if (departmentPop != null && departmentPop.isShowing()) {
                    departmentPop.dismiss();
                }
                departmentIdC = item.getValue();
                getCenterTitle();
            });
            recycler2.setAdapter(mDAdapter2);
            // A tap on the dimmed background area closes the popup without changing the filter.
            panelView.findViewById(R.id.root_view).setOnClickListener((View v) -> {
                departmentPop.dismiss();
            });
            departmentPop.setDarkStyle(1);
            departmentPop.setDarkColor(ContextCompat.getColor(this, R.color.transparent));
            departmentPop.resetDarkPosition();
            // A focusable popup that is touchable outside takes the back key and closes on outside
            // touches.
            departmentPop.setFocusable(true);
            departmentPop.setOutsideTouchable(true);
            recycler1.scrollToPosition(parentPosition);
            recycler2.scrollToPosition(childPosition);
        }
        // Both popups drop down under the tab strip.
        departmentPop.showAsDropDown(tab_layout);
    }

    private BackgroundDarkPopupWindow typePop;
    private TypeAdapter typeAdapter;
    private RecyclerView typeRecycler;
    private void initTypeWindpw() {
        if (typePop == null) {
            View panelView = LayoutInflater.from(this).inflate(R.layout.view_type_popwindow, null);
            typePop = new BackgroundDarkPopupWindow(panelView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            typeRecycler = panelView.findViewById(R.id.type_recycler);
            // Categories are laid out in a grid of three columns.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
            typeRecycler.setLayoutManager(gridLayoutManager);
            typeAdapter = new TypeAdapter(this, title);
            // Choosing a category moves the pager to that index; onPageSelected then updates
            // mPosition.
            typeAdapter.setOnTypeItemClickListener(position -> {
                typePop.dismiss();
                viewpager.setCurrentItem(position);
            });
            typeRecycler.setAdapter(typeAdapter);
            panelView.findViewById(R.id.root_view).setOnClickListener(v -> {
                typePop.dismiss();
            });
            // A null listener still makes the top area clickable, so taps there are absorbed and
            // do not reach root_view's dismiss.
            panelView.findViewById(R.id.rl_top).setOnClickListener(null);
            panelView.findViewById(R.id.tv_close).setOnClickListener(v -> {
                typePop.dismiss();
            });
            panelView.findViewById(R.id.iv_close).setOnClickListener(v -> {
                typePop.dismiss();
            });
            panelView.findViewById(R.id.view_bg).setOnClickListener(v -> {
                typePop.dismiss();
            });

            typePop.setDarkStyle(1);
            typePop.setDarkColor(ContextCompat.getColor(this, R.color.transparent));
            typePop.resetDarkPosition();
            typePop.setFocusable(true);
            typePop.setOutsideTouchable(true);
        }
        // The list is refreshed from title on every open, because a department change may have
        // replaced the categories since the popup was built.
        typeAdapter.setList(title);
        typePop.showAsDropDown(tab_layout);

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Only the visible page gets onPause, called directly; the checks skip it while no page
        // exists or when mPosition is past the end.
        if (fragmentList != null && fragmentList.size() > 0) {
            if (mPosition >= 0 && fragmentList.size() > mPosition) {
                fragmentList.get(mPosition).onPause();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back in search mode clears the search, which reloads unfiltered through the text
            // watcher, instead of leaving the screen.
            if (isSearch) {
                isSearch = false;
                tv_search.setText("");
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to UMeng's share SDK first so share callbacks get through
        // whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Handles only the MyCenterActivity result started from the "mine" entry with 10087.
        if (resultCode == RESULT_OK && requestCode == 10087) {
            if (data != null) {
                boolean close = data.getBooleanExtra("isClose", false);
                if (close) {
                    // With chat 2 the child's extras are passed on to this screen's caller through
                    // backForResult; in any other mode the screen just finishes.
                    if(chat == 2) {
                        Bundle bundle = data.getExtras();
                        CommonTools.getInstance().backForResult(PatientEducationCenter.this, bundle);
                    }else{
                        finish();
                    }
                }
            }
        }

    }



}
