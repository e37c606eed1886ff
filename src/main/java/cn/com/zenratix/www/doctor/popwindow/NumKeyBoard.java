/*
 * A full-width numeric keypad popup. It builds a number in sb_num, capped at MAX with at most two
 * decimal places, and mirrors the number into an EditText after each key. initParameters splits
 * MAX into MAX_L, LAST and MAX_LENGTH, which isInput uses to reject or clamp digits. The point and
 * back keys track the decimal point's index through point and isHavePoint. The confirm key trims
 * the result, passes it to transportAction with 10022, resets the buffer and closes.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.utils.CommonTools;

/**
 * 通用自定义数字键盘<br>
 * * 限制输入数值大小
 */
public class NumKeyBoard extends BasePopwindow {
    final private String tag = getClass().getSimpleName();

    private EditText tv_input;
    private View pointView;
    private String hint;

    /**
     * The limit on the integer part. Change it only through setMAX so that the derived fields
     * below are recomputed.
     */
    private int MAX = 5000;
    /**
     * MAX_L and LAST let isInput check the final digit against MAX without building the longer
     * number.
     */
    private int MAX_L;
    private int LAST;
    private int MAX_LENGTH;

    /**
     * Whether the point key does anything at all. isHavePoint says whether a point is already in
     * the buffer, and point holds its index.
     */
    private boolean isPoint = true;
    private boolean isHavePoint;
    private int point = 0;

    private final StringBuilder sb_num;

    public NumKeyBoard(Activity activity) {
        super(activity);
        sb_num = new StringBuilder();
        initParameters();
        //默认动画效果
        ppw.setAnimationStyle(R.style.PopupDownAnimationFromBottom);
    }

    /**
     * Unlike the other constructor, this one leaves the popup's animation style unchanged.
     */
    public NumKeyBoard(Activity activity, boolean isPoint) {
        super(activity);
        this.isPoint = isPoint;
        sb_num = new StringBuilder();
        initParameters();
    }

    /**
     * Runs after each confirm. Decimal entry stays as the constructor or setPoint chose.
     */
    private void setDefault() {
        if (sb_num != null && sb_num.length() > 0) {
            sb_num.delete(0, sb_num.length());
        }
        point = 0;
        isHavePoint = false;
    }

    @Override
    public void destroy() {
        super.destroy();
        tv_input = null;
        pointView = null;
        hint = null;
    }

    private void initParameters() {
        // The limit is split on its decimal digits. For example, "5000" gives MAX_LENGTH 4, MAX_L
        // 500 from "500" and LAST 0 from "0".
        String str_max = MAX + "";
        MAX_LENGTH = str_max.length();
        String sub = str_max.subSequence(0, str_max.length() - 1).toString();
        try {
            MAX_L = Integer.parseInt(sub);
        } catch (Exception e) {
            MAX_L = MAX / 10;
        }

        String last = "" + str_max.charAt(str_max.length() - 1);
        try {
            LAST = Integer.parseInt(last);
        } catch (Exception e) {
        }

        // Recomputing the limit also discards any number already typed, so a partial entry can't
        // be left above the new limit.
        if (sb_num.length() > 0) {
            sb_num.delete(0, sb_num.length());
        }

        if (tv_input != null) {
            tv_input.setText("");
        }
    }

    public void setMAX(int max) {
        // Requires at least two digits, so that MAX has both a prefix and a last digit to split.
        if (max < 10) {
            throw new IllegalStateException("mMAX < 10  mMAX = " + max);
        }
        this.MAX = max;
        initParameters();
    }

    @Override
    protected PopupWindow createPop(View contenView) {
        return new PopupWindow(contenView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initPopwindowView() {
        View tv_sure = findViewById(R.id.tv_sure);
        View tv_one = findViewById(R.id.tv_one);
        View tv_two = findViewById(R.id.tv_two);
        View tv_three = findViewById(R.id.tv_three);
        View tv_four = findViewById(R.id.tv_four);
        View tv_five = findViewById(R.id.tv_five);
        View tv_six = findViewById(R.id.tv_six);
        View tv_seven = findViewById(R.id.tv_seven);
        View tv_eight = findViewById(R.id.tv_eight);
        View tv_nine = findViewById(R.id.tv_nine);
        View tv_zero = findViewById(R.id.tv_zero);
        View tv_back = findViewById(R.id.tv_back);

        addClickListener(tv_one);
        addClickListener(tv_two);
        addClickListener(tv_three);
        addClickListener(tv_four);
        addClickListener(tv_five);
        addClickListener(tv_six);
        addClickListener(tv_seven);
        addClickListener(tv_eight);
        addClickListener(tv_nine);
        addClickListener(tv_zero);
        addClickListener(tv_back);
        addClickListener(tv_sure);

        tv_input = (EditText) findViewById(R.id.tv_input_num);

        pointView = findViewById(R.id.tv_point);
        addClickListener(pointView);
    }

    @Override
    protected void click(int id) {
        switch (id) {
            case R.id.tv_back:
                if (sb_num.length() > 0) {
                    // If the character being removed is the decimal point, the point state is
                    // cleared first. That lets another point be typed and stops the two-decimal
                    // check from using the old index.
                    if (point != 0 && sb_num.length() - 1 == point) {
                        deletePoint();
                    }
                    sb_num.delete(sb_num.length() - 1, sb_num.length());
                }
                break;
            case R.id.tv_one:
                if (isInput("1")) {
                    sb_num.append("1");
                }
                break;
            case R.id.tv_two:
                if (isInput("2")) {
                    sb_num.append("2");
                }
                break;
            case R.id.tv_three:
                if (isInput("3")) {
                    sb_num.append("3");
                }
                break;
            case R.id.tv_four:
                if (isInput("4")) {
                    sb_num.append("4");
                }
                break;
            case R.id.tv_five:
                if (isInput("5")) {
                    sb_num.append("5");
                }
                break;
            case R.id.tv_six:
                if (isInput("6")) {
                    sb_num.append("6");
                }
                break;
            case R.id.tv_seven:
                if (isInput("7")) {
                    sb_num.append("7");
                }
                break;
            case R.id.tv_eight:
                if (isInput("8")) {
                    sb_num.append("8");
                }
                break;
            case R.id.tv_nine:
                if (isInput("9")) {
                    sb_num.append("9");
                }
                break;
            case R.id.tv_zero:
                if (isInput("0")) {
                    sb_num.append("0");
                }
                break;
            case R.id.tv_point:
                if (!isPoint) {
                    break;
                }

                if (!isHavePoint) {
                    if (sb_num.length() > 0) {
                        String strPoint = sb_num.toString();
                        try {
                            // A point is refused when the integer part already reaches MAX: with
                            // MAX 5000, "5000" cannot become "5000.", but "4999." is allowed. An
                            // empty buffer gets no point, so an entry never starts with ".".
                            int intPoint = Integer.parseInt(strPoint);
                            if (intPoint > MAX - 1) {
                                break;
                            }
                        } catch (Exception e) {
                        }
                        inputPoint();
                    }
                }
                break;
            case R.id.tv_sure:
                if (sb_num.length() == 0) {
                    toastMessage("内容不能为空");
                    break;
                }
                // A trailing point is dropped, so "12." is sent as "12".
                if (sb_num.charAt(sb_num.length() - 1) == '.') {
                    sb_num.deleteCharAt(sb_num.length() - 1);
                }
                String str_num = sb_num.toString();
                // Zero written with decimals is sent as "0"; other values such as "0.5" are sent
                // as typed.
                if (str_num.equals("0.0") || str_num.equals("0.00")) {
                    str_num = "0";
                }
                transportAction(10022, str_num);
                setDefault();
                dismissPop();
                break;
        }
        // Runs after every key, including confirm, where it shows the buffer that was just
        // emptied.
        showNum();
    }

    @Override
    protected void initPopwindowData() {
    }

    @Override
    protected int getPopwindowViewId() {
        return R.layout.num_keyboard;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setPoint(boolean point) {
        isPoint = point;
    }

    @Override
    protected void initDataBeforeShow() {
        tv_input.setHint(hint);
    }

    private void inputPoint() {
        sb_num.append(".");
        isHavePoint = true;
        // Index of the point in the buffer. isInput uses it to allow at most two digits after the
        // point.
        point = sb_num.length() - 1;
    }

    /**
     * Decides whether one more digit may be appended, and in some cases clamps the buffer to MAX
     * itself.
     */
    private boolean isInput(String input) {
        int currentNum = 0;
        int inputNum;
        // A lone "0" takes no further digits, which rules out leading zeros; only the point key
        // can follow it.
        if (sb_num.length() == 1 && sb_num.charAt(0) == '0') {
            return false;
        }
        // Two digits already follow the point. For example, in "3.25" the point is at 1, and 4 - 3
        // == 1, so a third decimal is refused.
        if (isHavePoint && sb_num.length() - 3 == point) {
            return false;
        }
        // With MAX 5000 and three integer digits typed, the fourth digit is checked against the
        // limit. "499" plus "9" is allowed, and "500" plus "0" gives 5000, which is allowed. "500"
        // plus "1", or any digit after "501", replaces the buffer with "5000" and rejects the key.
        // Once a point is present, this check does not apply.
        if (sb_num.length() == MAX_LENGTH - 1) {
            if (isHavePoint) {
                return true;
            }
            String str_num = sb_num.toString();
            try {
                currentNum = Integer.parseInt(str_num);
                inputNum = Integer.parseInt(input);

                if (currentNum < MAX_L || (currentNum == MAX_L && inputNum <= LAST)) {
                    return true;
                } else {
                    sb_num.delete(0, sb_num.length());
                    sb_num.append(String.valueOf(MAX));
                    showNum();
                    return false;
                }
            } catch (Exception e) {
            }
            return true;
        } else if (sb_num.length() == MAX_LENGTH) {
            if (isHavePoint) {
                return true;
            } else {
                sb_num.delete(0, sb_num.length());
                sb_num.append(String.valueOf(MAX));
                showNum();
                return false;
            }
        }

        return true;
    }

    private void showNum() {
        tv_input.setText(sb_num.toString());
    }

    private void toastMessage(String message) {
        CommonTools.getInstance().mToast(message);
    }

    private void deletePoint() {
        isHavePoint = false;
        point = 0;
    }
}
