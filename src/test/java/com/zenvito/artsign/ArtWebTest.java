package com.zenvito.artsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvito.artsign.make.artweb.ArtWebActivity;
import com.zenvito.core.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The web art sign. The JVM's proxy is this machine's port 18089 (see the pom), where a
 * listener of the test's own takes the request, so nothing leaves the machine.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtWebTest {
    @Rule
    public final AppDriver driver = new AppDriver();
    private final LinkedBlockingQueue<String[]> requests = new LinkedBlockingQueue<>();
    /**
     * A count of zero means the listener replies at once; a test that sets a count of one keeps
     * every reply waiting until it counts down.
     */
    private CountDownLatch answer = new CountDownLatch(0);
    private ServerSocket listener;

    @Before
    public void setUp() {
        driver.grantStorage();
    }

    @After
    public void tearDown() throws Exception {
        // The latch is opened first so a handler parked on await can finish its connection;
        // closing the socket then makes accept throw, which ends the loop.
        answer.countDown();
        if (listener != null) {
            listener.close();
        }
    }

    /**
     * Records each request's method and body and answers it with a server error once the latch
     * opens. The request line, which names the service, is neither kept nor shown.
     */
    private void listen() throws Exception {
        listener = new ServerSocket(18089, 10, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (!listener.isClosed()) {
                try (Socket socket = listener.accept()) {
                    InputStream in = socket.getInputStream();
                    ByteArrayOutputStream head = new ByteArrayOutputStream();
                    // Reads one byte at a time so that nothing past the blank line ending the
                    // headers is taken from the stream before the body read.
                    while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                        head.write(in.read());
                    }
                    String headers = head.toString("ISO-8859-1");
                    int length = 0;
                    for (String line : headers.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-length:")) {
                            // 15 is the length of "content-length:", so the rest of the line is
                            // the number; with no such header the length stays 0 and no body is
                            // read.
                            length = Integer.parseInt(line.substring(15).trim());
                        }
                    }
                    byte[] body = in.readNBytes(length);
                    // The method is the text before the first space of the request line, for
                    // example POST.
                    requests.add(new String[] { headers.substring(0, headers.indexOf(' ')),
                            new String(body, StandardCharsets.UTF_8) });
                    answer.await();
                    OutputStream out = socket.getOutputStream();
                    out.write("HTTP/1.1 500 Server Error\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                            .getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                } catch (Exception e) {
                    // the listener was closed
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private Activity openArtWeb() {
        return driver.openFromMain(R.id.mekeTextSignWEB, ArtWebActivity.class);
    }

    @Test
    public void inputIsCheckedBeforeAnyRequest() {
        Activity web = openArtWeb();
        // No listener runs in this test, so each case must be refused before any request: empty
        // text, then one and six characters, then no active network.
        driver.makeSign(web, "");
        assertEquals(driver.text(R.string.make_NameEmpty), driver.dialogText());
        driver.makeSign(web, "王");
        assertEquals(driver.text(R.string.make_TextNoSymmetry), driver.dialogText());
        driver.makeSign(web, "王小明先生好");
        assertEquals(driver.text(R.string.make_TextNoSymmetry), driver.dialogText());
        shadowOf((ConnectivityManager) web.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        driver.makeSign(web, "王小明");
        assertEquals(driver.text(R.string.make_NetworkNotConnect), driver.dialogText());
        assertFalse(AppConfig.isMaking);
    }

    @Test
    public void failedRequestShowsFailureAndAllowsANewMake() throws Exception {
        listen();
        Activity web = openArtWeb();
        driver.makeSign(web, "王小明");
        assertEquals(View.VISIBLE, web.findViewById(R.id.progressLayout).getVisibility());
        // Waits up to 20 seconds for the form to reach the listener, which answers at once because
        // answer has a count of zero.
        String[] request = requests.poll(20, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("POST", request[0]);
        assertTrue("the form carries the name", request[1].contains("王小明"));

        driver.waitUntil(() -> driver.dialogText().equals(driver.text(R.string.makeFailure)), 20000);
        assertEquals(View.GONE, web.findViewById(R.id.progressLayout).getVisibility());
        assertFalse(AppConfig.isMaking);
        // A second make that sends its own request shows that the failure cleared the busy state.
        driver.makeSign(web, "李四");
        assertTrue(requests.poll(20, java.util.concurrent.TimeUnit.SECONDS)[1].contains("李四"));
    }

    @Test
    public void aServerThatNeverAnswersEndsInTheFailureDialog() throws Exception {
        answer = new CountDownLatch(1);
        listen();
        driver.makeSign(openArtWeb(), "王小明");
        // The reply is held for the whole test, so the dialog can only come from the app giving up
        // on its own within 30 seconds.
        driver.waitUntil(() -> driver.dialogText().equals(driver.text(R.string.makeFailure)), 30000);
        assertFalse(AppConfig.isMaking);
    }

    @Test
    public void stopDuringTheRequestRestoresTheHeadImage() throws Exception {
        answer = new CountDownLatch(1);
        listen();
        Activity web = openArtWeb();
        ImageView image = web.findViewById(R.id.signShowImageView);
        driver.makeSign(web, "王小明");
        // Waiting for the request first makes the stop land while the request is still open.
        requests.poll(20, java.util.concurrent.TimeUnit.SECONDS);
        web.findViewById(R.id.MakeStopButton).performClick();
        assertEquals(driver.text(R.string.makeStop),
                ((TextView) web.findViewById(R.id.progressMsg)).getText().toString());
        // Clearing the image means the later check sees only what the app puts back.
        image.setImageDrawable(null);
        answer.countDown();

        driver.waitUntil(() -> !AppConfig.isMaking, 20000);
        assertEquals(R.drawable.art_head_bg, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The 500 released after the stop brings no failure dialog.
        assertEquals("", driver.dialogText());
        assertEquals(View.GONE, web.findViewById(R.id.progressLayout).getVisibility());
    }
}
