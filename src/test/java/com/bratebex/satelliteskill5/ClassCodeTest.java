/*
 * Tests the class-code flow under Robolectric: an educator gets a four-digit code for an email,
 * and a student enters a code. Both screens are reached from the popup of the Class code button.
 * Server answers arrive asynchronously, so the tests wait on toasts or on the server's maps. The
 * saved code, the teacher email and allowTracking are read back through users(). setDeviceId picks
 * the key under which the server records a device in users and totalUserTimes.
 */
package com.bratebex.satelliteskill5;

import static com.bratebex.satelliteskill5.TestSupport.click;
import static com.bratebex.satelliteskill5.TestSupport.home;
import static com.bratebex.satelliteskill5.TestSupport.latestPopup;
import static com.bratebex.satelliteskill5.TestSupport.next;
import static com.bratebex.satelliteskill5.TestSupport.setDeviceId;
import static com.bratebex.satelliteskill5.TestSupport.text;
import static com.bratebex.satelliteskill5.TestSupport.type;
import static com.bratebex.satelliteskill5.TestSupport.users;
import static com.bratebex.satelliteskill5.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ClassCodeTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    private EnterTeacherEmail teacherScreen() {
        MainActivity main = home();
        click(main, "Class code");
        click(latestPopup().getContentView(), "Educator");
        return next(main, EnterTeacherEmail.class);
    }

    /**
     * Toasts are reset before the click, so waitFor sees this submission's success toast and not
     * an earlier one. Returns the code shown on screen.
     */
    private String submitEmail(String email) throws Exception {
        EnterTeacherEmail screen = teacherScreen();
        type(screen, R.id.editTextTextEmailAddress, email);
        ShadowToast.reset();
        click(screen, "Get class code");
        waitFor(() -> "Success, here is your code.".equals(ShadowToast.getTextOfLatestToast()));
        return text(screen, R.id.teachereCode);
    }

    @Test
    public void teacherGetsANewCodeOnceAndTheSameCodeLater() throws Exception {
        EnterTeacherEmail screen = teacherScreen();
        click(screen, "Get class code");
        // Empty and malformed emails are answered synchronously, so no wait is needed.
        assertEquals("Please enter email address.", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.editTextTextEmailAddress, "teacher.school.example");
        click(screen, "Get class code");
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());

        setDeviceId("teacher-device");
        String code = submitEmail("New.Teacher@School.example");
        // The code must be exactly four digits. The stored int would drop a leading zero, so the
        // parsed value is compared instead of the string.
        assertTrue(code.matches("\\d{4}"));
        assertEquals(Integer.parseInt(code), users().getInt("classCode", 0));
        // Mixed-case input is stored lower-cased.
        assertEquals("new.teacher@school.example", users().getString("teacherEmail", ""));
        assertTrue(users().getBoolean("allowTracking", false));
        waitFor(() -> server.users.containsKey("teacher-device") && server.totalUserTimes.containsKey("teacher-device"));

        // The same email, lower-cased, gets the existing code back instead of a new one.
        assertEquals(code, submitEmail("new.teacher@school.example"));
    }

    @Test
    public void studentEntersAClassCode() throws Exception {
        List<String> teacherCode = new ArrayList<>();
        // Asks the server for a teacher code directly and collects it through the callback list,
        // so the student has a valid code to enter.
        new ApiCalls().getTeacherEmailId(teacherCode::add, "class.teacher@school.example", RuntimeEnvironment.getApplication());
        waitFor(() -> !teacherCode.isEmpty());

        MainActivity main = home();
        click(main, "Class code");
        click(latestPopup().getContentView(), "Student");
        CheckClassCode screen = next(main, CheckClassCode.class);
        click(screen, "Check code");
        assertEquals("Please enter Class Code.", ShadowToast.getTextOfLatestToast());
        // Length is checked on the device: three digits are refused with no wait.
        type(screen, R.id.classCodeNumber, "123");
        click(screen, "Check code");
        assertEquals("Class code must be 4 digits long.", ShadowToast.getTextOfLatestToast());

        // 0999 has four digits but the server does not know it. A refusal leaves allowTracking
        // false.
        type(screen, R.id.classCodeNumber, "0999");
        click(screen, "Check code");
        waitFor(() -> "Class code not valid! :(".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(users().getBoolean("allowTracking", false));

        setDeviceId("student-device");
        type(screen, R.id.classCodeNumber, teacherCode.get(0));
        click(screen, "Check code");
        waitFor(() -> "Class code valid! :)".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Integer.parseInt(teacherCode.get(0)), users().getInt("classCode", 0));
        assertTrue(users().getBoolean("allowTracking", false));
        waitFor(() -> server.users.containsKey("student-device"));
    }

    @Test
    public void backendCallsForACallerAnswerFromTheServer() throws Exception {
        List<String> answers = new ArrayList<>();
        ApiCalls apiCalls = new ApiCalls();
        apiCalls.getTeacherEmailId(answers::add, "lookup.teacher@school.example", RuntimeEnvironment.getApplication());
        waitFor(() -> answers.size() == 1);
        apiCalls.getClassNumber(answers::add, "lookup.teacher@school.example", RuntimeEnvironment.getApplication());
        apiCalls.getClassNumber(answers::add, "nobody@school.example", RuntimeEnvironment.getApplication());
        waitFor(() -> answers.size() == 3);
        assertTrue(answers.contains("false"));
        // The two lookups can answer in either order, so the test checks membership and counts
        // instead of positions. Exactly two answers equal the first one, the code returned for the
        // same email.
        assertEquals(2, answers.stream().filter(answers.get(0)::equals).count());

        // allowTracking is set true before the device is registered.
        users().edit().putBoolean("allowTracking", true).apply();
        setDeviceId("registered-device");
        apiCalls.postUniqueUserId(RuntimeEnvironment.getApplication());
        waitFor(() -> server.totalUserTimes.containsKey("registered-device"));
        // The log is cleared so the entries counted below come only from these two calls. The
        // second call waits for the first entry, which fixes their order as True then False.
        ShadowLog.reset();
        apiCalls.uploadUniqueUserId("registered-device", RuntimeEnvironment.getApplication());
        waitFor(() -> ShadowLog.getLogsForTag("UniqueUserIdExists").size() == 1);
        apiCalls.uploadUniqueUserId("unknown-device", RuntimeEnvironment.getApplication());
        waitFor(() -> ShadowLog.getLogsForTag("UniqueUserIdExists").size() == 2);
        assertEquals(Arrays.asList("True", "False"),
                ShadowLog.getLogsForTag("UniqueUserIdExists").stream().map(log -> log.msg).collect(Collectors.toList()));
    }
}
