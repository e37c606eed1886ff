/*
 * Tests the contact picker screen against a ContentProvider registered under the contacts
 * authority that serves exactly one contact with one formatted number. The first test picks that
 * contact, invites it, and checks the SMS intent the screen starts. The second uses a provider
 * that blocks each query on a shared latch: the screen is destroyed while the read is still
 * waiting, the latch is released, and the test checks that no uncaught exception reached the
 * default handler.
 */
package cn.com.zenratix.www.doctor.ui.mobilephonecontact;

import static cn.com.zenratix.www.doctor.ui.StartTestSupport.nextStarted;
import static cn.com.zenratix.www.doctor.ui.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pick a phone contact and invite it by SMS. */
@RunWith(RobolectricTestRunner.class)
public class MobilePhoneContactTest {

    /** The phone's address book: one contact with a formatted number. */
    public static class AddressBookProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Phone-number lookups carry the contact id in args[0]; only id 7, the id of the one
            // contact, gets a number, and any other id gets an empty cursor.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{"data1"});
                if (args != null && "7".equals(args[0])) {
                    // The dash and space are there so the test can check that the number reaches
                    // the SMS intent as bare digits.
                    phones.addRow(new Object[]{"137-1234 5678"});
                }
                return phones;
            }
            // Every other URI is answered with the contact list: a single row with id 7 and
            // HAS_PHONE_NUMBER set to 1.
            MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Data.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            contacts.addRow(new Object[]{"7", "Wang", "1"});
            return contacts;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported; inserts, deletes and updates change nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** An address book that answers only when the test lets it, as a large one that is slow to read. */
    public static class SlowAddressBookProvider extends AddressBookProvider {
        /**
         * Static, because Robolectric creates the provider instance; the count of 1 is never
         * reset, so once released, later queries in the same run no longer wait.
         */
        static final java.util.concurrent.CountDownLatch ANSWER = new java.util.concurrent.CountDownLatch(1);
        /**
         * Volatile, because it is written on the thread that runs the query and read by the test
         * thread.
         */
        static volatile boolean answered;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            try {
                // The timeout bounds the wait to 10 seconds, so the query still returns if the
                // latch is never released.
                ANSWER.await(10, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Cursor cursor = super.query(uri, projection, selection, args, sortOrder);
            // Set only after the cursor exists, so a true value means the answer is ready to be
            // handed back.
            answered = true;
            return cursor;
        }
    }

    /**
     * Depth-first search that returns the first RecyclerView under the given view, or null if
     * there is none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void chosenContactGetsTheInvitationSms() {
        // The server is started for the app's network calls, though this test checks none of them.
        StartTestSupport.server();
        Robolectric.setupContentProvider(AddressBookProvider.class, ContactsContract.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobilePhoneContact.class).putExtra("is_doctor", false);
        MobilePhoneContact activity = Robolectric.buildActivity(MobilePhoneContact.class, intent).setup().get();

        RecyclerView contacts = findList(activity.findViewById(R.id.all_contact));
        // Exactly one item, the single contact the provider returns.
        waitUntil("the address book", () -> contacts.getAdapter() != null && contacts.getAdapter().getItemCount() == 1);
        // Measuring and laying out the list creates the view holder clicked next.
        contacts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        contacts.layout(0, 0, 1080, 1920);
        contacts.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.tv_invite).performClick();

        Intent sms = nextStarted(activity);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The number 137-1234 5678 from the provider comes through as 13712345678.
        assertEquals("smsto:13712345678", sms.getData().toString());
        assertTrue(sms.getStringExtra("sms_body").length() > 0);
    }

    /** Leaving the screen while the address book is still being read ends the reading without an error. */
    @Test
    public void leavingWhileTheAddressBookIsReadRaisesNoError() throws Exception {
        StartTestSupport.server();
        Robolectric.setupContentProvider(SlowAddressBookProvider.class, ContactsContract.AUTHORITY);
        // A copy-on-write list, because the handler may be called on background threads while the
        // test thread reads it.
        java.util.List<Throwable> errors = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The previous handler is restored in the finally block, so other tests keep their own.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> errors.add(e));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobilePhoneContact.class).putExtra("is_doctor", false);
            org.robolectric.android.controller.ActivityController<MobilePhoneContact> screen =
                    Robolectric.buildActivity(MobilePhoneContact.class, intent).setup();
            // The screen is destroyed while the query is still blocked on the latch.
            screen.pause().stop().destroy();
            // Runs the main-thread work queued by the teardown before the answer is released.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            SlowAddressBookProvider.ANSWER.countDown();
            waitUntil("the address book's answer", () -> SlowAddressBookProvider.answered);
            // The flag is set before the cursor is returned, so this pause gives the reading
            // thread time to finish and post its result.
            Thread.sleep(300);
            // Runs anything the finished read posted to the main thread, where a callback on a
            // destroyed screen would throw.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(errors.toString(), errors.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
