/*
 * Drives the prescription-notes list, its detail screen and the prescription web page under
 * Robolectric against a local stub server, checking both what the screens show and the note JSON
 * the server holds. Each test logs in as the same doctor and edits the server's note objects
 * before any screen is built, for example setting isSign to "-1" to make a note pending. It then
 * builds the list activity and waits until the rows are loaded and the refresh has ended. From
 * there it follows each intent a screen starts by building the next activity from it, and passes
 * results back with receiveResult. The JsonObject a test gets from PrescriptionArea is the
 * server's own state, so asserting on it after an action reads what the app changed on the server.
 */
package cn.com.zenratix.www.doctor.ui.user;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.refreshEnded;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.settle;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.user.prescription.PrescriptionNotesActivity;
import cn.com.zenratix.www.doctor.ui.user.prescription.SureComposeDrugActivity;
import cn.com.zenratix.www.doctor.ui.user.prescription.adapter.PrescriptionNotesAdapter;
import cn.com.zenratix.www.doctor.ui.user.prescription.bean.PrescriptionNoteBean;
import cn.com.zenratix.www.doctor.ui.web.WebJSActivity;
import cn.com.zenratix.www.doctor.utils.CommonTools;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.PrescriptionArea;
import stubserver.StubServer;

/** Prescription notes waiting for the doctor, confirmed through the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionNotesTest {

    /**
     * Looks the note up in the adapter's backing list rather than in the views, so it works before
     * any layout pass and on rows that are not bound.
     */
    private static int indexOf(RecyclerView rv, String noteId) {
        List<PrescriptionNoteBean> rows = ((PrescriptionNotesAdapter) rv.getAdapter()).getmList();
        // The null check sits in the loop condition, so a list that has not loaded yet gives -1
        // instead of throwing. The waits treat -1 as "not shown".
        for (int i = 0; rows != null && i < rows.size(); i++) {
            if (noteId.equals(rows.get(i).getNoteId())) {
                return i;
            }
        }
        return -1;
    }

    /** The pending note shows with its sign button; confirming it removes it from the pending list. */
    @Test
    public void confirmedNoteLeavesPendingList() {
        StubServer server = StartTestSupport.server();
        StartTestSupport.login("13800000001", "test1234");
        // Setting isSign to "-1" puts the note back in the pending state whatever an earlier test
        // left on the shared server.
        server.area(PrescriptionArea.class).note("10001", "61001").addProperty("isSign", "-1");
        // 61002 stays pending (another test may have pushed it): the reloaded list still shows it
        server.area(PrescriptionArea.class).note("10001", "61002").addProperty("isSign", "-1");

        PrescriptionNotesActivity notes = Robolectric.buildActivity(PrescriptionNotesActivity.class).setup().get();
        RecyclerView rv = notes.findViewById(R.id.my_recycler);
        // Waiting for the refresh to end as well as for the row keeps the later layout and
        // assertions from racing a second load that would rebind the rows.
        waitWithClock("the pending note", () -> indexOf(rv, "61001") >= 0 && refreshEnded(notes.findViewById(R.id.my_refresh)));
        // Robolectric does not lay views out by itself. An exact 1080 by 4000 measure and layout
        // binds enough view holders that findViewHolderForAdapterPosition finds the row instead of
        // returning null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        View row = rv.findViewHolderForAdapterPosition(indexOf(rv, "61001")).itemView;
        assertEquals("李华", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("待签字", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        // On a pending prescription note, the row's button starts the detail screen checked below.
        row.findViewById(R.id.tv_button).performClick();

        // The intent the list started is kept so it can be handed back to the list as the request
        // it answered at the end of the test.
        Intent open = nextStarted(notes);
        assertEquals(SureComposeDrugActivity.class.getName(), open.getComponent().getClassName());
        SureComposeDrugActivity detail = Robolectric.buildActivity(SureComposeDrugActivity.class, open).setup().get();
        TextView zhusu = detail.findViewById(R.id.tv_zhusu);
        // The detail screen loads the note's case after it is built, so the test polls the text
        // until the request has come back.
        waitUntil("the note's case", () -> "头晕一周".equals(zhusu.getText().toString()));
        // The sign action updates the server before the web page returns: isSign is already "0"
        // when the WebJSActivity intent is checked.
        detail.findViewById(R.id.tv_already_sign).performClick();

        Intent sign = nextStarted(detail);
        assertEquals(WebJSActivity.class.getName(), sign.getComponent().getClassName());
        // The signing page must be served from the stub server's base URL, so the page and the app
        // talk to the same server.
        assertTrue(sign.getExtras().getString("url").startsWith(server.getBaseUrl()));
        assertEquals("0", server.area(PrescriptionArea.class).note("10001", "61001").get("isSign").getAsString());
        // Feeding RESULT_OK from the page back to the detail screen makes it finish with RESULT_OK
        // itself, which is what the list reacts to.
        shadowOf(detail).receiveResult(sign, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // The list reloads on this result. Note 61002 must still be there, which shows the reload
        // dropped only the signed note and did not clear the list.
        shadowOf(notes).receiveResult(open, Activity.RESULT_OK, null);
        waitWithClock("the confirmed note to leave the list", () -> indexOf(rv, "61001") < 0 && indexOf(rv, "61002") >= 0);
    }

    /** A consultation note's sign link: its page signs the note at the stand-in and calls back; the note leaves 待签字. */
    @Test
    public void consultationNoteSignedThroughItsLink() throws Exception {
        StubServer server = StartTestSupport.server();
        StartTestSupport.login("13800000001", "test1234");
        // The same object is read again at the end, so the final assertion checks the server's
        // record directly.
        JsonObject note = server.area(PrescriptionArea.class).note("10001", "61004");
        note.addProperty("isSign", "-1");
        // Removing the signed field, together with isSign "-1", makes the note unsigned however a
        // previous test left it.
        note.remove("signed");
        server.area(PrescriptionArea.class).note("10001", "61002").addProperty("isSign", "-1");

        PrescriptionNotesActivity notes = Robolectric.buildActivity(PrescriptionNotesActivity.class).setup().get();
        RecyclerView rv = notes.findViewById(R.id.my_recycler);
        waitWithClock("the consultation note", () -> indexOf(rv, "61004") >= 0 && refreshEnded(notes.findViewById(R.id.my_refresh)));
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        View row = rv.findViewHolderForAdapterPosition(indexOf(rv, "61004")).itemView;
        assertEquals("待签字", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        // For this note the row's button starts WebJSActivity directly, with no detail screen in
        // between.
        row.findViewById(R.id.tv_button).performClick();

        Intent open = nextStarted(notes);
        WebJSActivity page = Robolectric.buildActivity(WebJSActivity.class, open).setup().get();
        // the page's part: its form posted to the stand-in, then its call of the app's bridge
        Matcher field = Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"")
                .matcher(RealNameAndCardsTest.http(open.getStringExtra("url"), null));
        // Joins each name and value pair from the fetched page as name=value with "&" between
        // them; the first pair gets no separator. For example, fields a=1 and b=2 give "a=1&b=2".
        // Values are posted exactly as found in the page, without URL encoding.
        StringBuilder form = new StringBuilder();
        while (field.find()) {
            form.append(form.length() == 0 ? "" : "&").append(field.group(1)).append('=').append(field.group(2));
        }
        // The text the server returns for the signing post is exactly what the page would pass to
        // the bridge below.
        String answer = RealNameAndCardsTest.http(server.getBaseUrl() + "h5/sign", form.toString());
        // The WebView is the first child of the root_web container, not a view with its own id, so
        // the test reaches it by position.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.root_web)).getChildAt(0);
        ((WebJSActivity.JsNotify) shadowOf(web).getJavascriptInterface("android")).signSucessBack(answer);
        // A successful callback alone sets RESULT_OK on the page; no click is involved.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        shadowOf(notes).receiveResult(open, Activity.RESULT_OK, null);
        waitWithClock("the signed note to leave the list", () -> indexOf(rv, "61004") < 0 && indexOf(rv, "61002") >= 0);
        // Checking the shared object proves the form post, not the app, changed isSign on the
        // server.
        assertEquals("0", note.get("isSign").getAsString());
    }

    /** Doctor 10001 logged in; note 61001 (prescription 71001) sent and not recalled on the server. */
    private static JsonObject sentNote() {
        // Logs in as doctor 10001 and hands back the server's own note object, so callers can
        // assert on the recall state it holds.
        StubServer server = StartTestSupport.server();
        StartTestSupport.login("13800000001", "test1234");
        JsonObject note = server.area(PrescriptionArea.class).note("10001", "61001");
        // Without recallStatus the prescription counts as sent and not recalled, whatever an
        // earlier test recalled.
        note.remove("recallStatus");
        return note;
    }

    /** The page of prescription 71001, opened from host as the notes list opens it. */
    private static WebJSActivity openSentPrescription(Activity host) {
        // The last argument is the prescription id whose status the page asks the server for. The
        // loaded file only gives the WebView something to show.
        CommonTools.getInstance().skipWebView(host, "处方详情", StartTestSupport.server().getBaseUrl() + "files/none.html", false, "71001");
        // The page is built from the intent skipWebView started on the host, as the system would
        // do.
        WebJSActivity page = Robolectric.buildActivity(WebJSActivity.class, nextStarted(host)).setup().get();
        // The status loads under a loading dialog, which keeps a person from tapping recall
        // before it is back.
        settle();
        return page;
    }

    /** A sent prescription's page recalls it; opened again, it shows the recall kept on the server. */
    @Test
    public void sentPrescriptionIsRecalled() {
        JsonObject note = sentNote();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        WebJSActivity page = openSentPrescription(host);
        TextView recall = page.findViewById(R.id.tv_chexiao);
        // The recall tap only opens a confirmation popup. The right button of that popup confirms
        // the recall.
        recall.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_button_right).performClick();
        // After the recall the button's text changes to the recalled label, and the server's
        // recallStatus becomes "1".
        waitUntil("the recall", () -> "已撤回处方".equals(recall.getText().toString()));
        assertEquals("1", note.get("recallStatus").getAsString());

        // The CommonTools singleton's destory is called before the page is opened a second time.
        CommonTools.getInstance().destory();
        WebJSActivity again = openSentPrescription(host);
        TextView status = again.findViewById(R.id.tv_chexiao);
        // The reopened page learns the recall only from the server. The disabled state shows the
        // recall cannot be sent twice.
        waitUntil("the status", () -> "已撤回处方".equals(status.getText().toString()) && !status.isEnabled());
    }

    /** The recall prompt, cancelled once, shows again on the next tap and then recalls. */
    @Test
    public void recallPromptShowsAgainAfterCancel() {
        JsonObject note = sentNote();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        WebJSActivity page = openSentPrescription(host);
        TextView recall = page.findViewById(R.id.tv_chexiao);
        recall.performClick();
        // The same PopupWindow is kept, so isShowing after the second tap shows that this window
        // is shown again, not a different one.
        PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The left button cancels. It must leave recallStatus alone and let the next tap prompt
        // again.
        prompt.getContentView().findViewById(R.id.tv_button_left).performClick();
        recall.performClick();
        assertTrue(prompt.isShowing());
        prompt.getContentView().findViewById(R.id.tv_button_right).performClick();
        waitUntil("the recall", () -> "已撤回处方".equals(recall.getText().toString()));
        assertEquals("1", note.get("recallStatus").getAsString());
    }
}
