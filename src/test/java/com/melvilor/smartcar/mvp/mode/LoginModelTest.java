/*
 * Drives LoginModel's getCode, register, forget and login calls through Net.call against CarServer
 * and checks the reply bean of each. It also feeds an error straight into BaseModel.subscribe to
 * check its error path. Net.fresh runs before every test. The code helper first asks the server
 * for an SMS code, then reads back the code the server issued for that phone, so register and
 * forget receive a code the server will accept. The tests assert these error codes: 11 for a wrong
 * SMS code, 1 for logging in to an account that does not exist, and 7 for a password that has
 * since been replaced.
 */
package com.melvilor.smartcar.mvp.mode;

import static com.melvilor.smartcar.http.Net.call;
import static com.melvilor.smartcar.http.Net.ctx;
import static com.melvilor.smartcar.http.Net.same;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.melvilor.basemodel.base.BaseModel;
import com.melvilor.basemodel.mvp.utils.ExceptionHandle;
import com.melvilor.smartcar.bean.ForgetBean;
import com.melvilor.smartcar.bean.GetCodeBean;
import com.melvilor.smartcar.bean.LoginBean;
import com.melvilor.smartcar.bean.RegisterBean;
import com.melvilor.smartcar.http.Net;
import com.melvilor.stub.server.CarServer;
import io.reactivex.Observable;
import java.io.IOException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account operations through LoginModel and BaseModel against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginModelTest {
    /**
     * No account exists for this number at the start of a test, so it is used for registration.
     */
    static final String NEW = "13700000001";
    final LoginModel<Object> model = new LoginModel<>();

    @Before
    public void fresh() {
        // wrongCodeIsRefusedWith11 expects NEW to be unregistered, while
        // registerWithSmsCodeThenLogIn registers it, so no state may carry over from one test to
        // the next.
        Net.fresh();
    }

    String code(String phone) {
        // GetCodeBean reports its error code as the String "200", unlike LoginBean's int, and it
        // must succeed before the issued code is looked up.
        assertEquals("200", call(GetCodeBean.class, l -> model.getCode(ctx(), phone, same(), l)).bean.getErrorCode());
        return CarServer.lastCode(phone);
    }

    LoginBean login(String phone, String pass) {
        return call(LoginBean.class, l -> model.login(ctx(), phone, pass, same(), l)).bean;
    }

    @Test
    public void registerWithSmsCodeThenLogIn() {
        String code = code(NEW);
        RegisterBean r = call(RegisterBean.class, l -> model.register(ctx(), NEW, "pw1", code, same(), l)).bean;
        assertEquals("true", r.getSuccess());
        LoginBean in = login(NEW, "pw1");
        assertEquals(200, in.getErrorCode());
        assertFalse(in.getMds().isEmpty());
    }

    @Test
    public void wrongCodeIsRefusedWith11() {
        // Builds a code that is certain to differ from the one issued: if the server issued
        // "000000" the test sends "111111", otherwise it sends "000000".
        String wrong = code(NEW).equals("000000") ? "111111" : "000000";
        RegisterBean r = call(RegisterBean.class, l -> model.register(ctx(), NEW, "pw1", wrong, same(), l)).bean;
        assertEquals("false", r.getSuccess());
        assertEquals(11, r.getErrorCode());
        // The refused registration creates no account, so logging in with the same number and
        // password answers 1.
        assertEquals(1, login(NEW, "pw1").getErrorCode());
    }

    @Test
    public void resetPasswordThenOldPasswordGives7() {
        String code = code(CarServer.PHONE);
        // Resets the password of the account CarServer knows from the start, using a valid SMS
        // code.
        ForgetBean f = call(ForgetBean.class, l -> model.forget(ctx(), CarServer.PHONE, "newpass", code, same(), l)).bean;
        assertEquals("true", f.getSuccess());
        LoginBean old = login(CarServer.PHONE, CarServer.PASS);
        // After the reset, the old password is refused with 7 and success "false", and the new
        // password logs in with 200.
        assertEquals(7, old.getErrorCode());
        assertEquals("false", old.getSuccess());
        assertEquals(200, login(CarServer.PHONE, "newpass").getErrorCode());
    }

    @Test
    public void unknownErrorReachesListenerAsCode1000() {
        // The IOException never reaches the server. The listener gets a ResponeThrowable with code
        // 1000 that keeps the original exception as its cause, so the message "gone" can still be
        // read.
        Net.Result<Object> r = call(Object.class, l -> new BaseModel<Object>().subscribe(ctx(), Observable.error(new IOException("gone")), l, same()));
        ExceptionHandle.ResponeThrowable e = r.error;
        assertEquals(1000, e.code);
        assertEquals("gone", e.getCause().getMessage());
    }
}
