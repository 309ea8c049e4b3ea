package dravoto.shalasafar.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;

import dravoto.shalasafar.Activities.DashboardActivity;
import dravoto.shalasafar.AppTest;

/** Jobs 1-4: start, log in, register with OTP, log out. */
public class AccountTest extends AppTest {

    @Test
    public void studentLogsInToTheStudentDashboard() {
        Activity dashboard = login(STUDENT, STUDENT_PASS);
        assertEquals(DashboardActivity.class, dashboard.getClass());
    }
}
