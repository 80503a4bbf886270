/*
 * Logs in through the login screen with the address and password from system properties and
 * follows it to Enter as the system would. It then pumps for a fixed four seconds with no end
 * test, and prints what both screens show plus one line per outline node. It asserts nothing
 * beyond the checks inside Screens.
 */
package com.android.apollo;

import android.widget.ImageView;

import com.android.apollo.app.ApplicationUtil;
import com.android.apollo.main.Enter;
import com.android.apollo.main.NodeElement;
import com.android.apollo.main.login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in its host, Robolectric, from its launcher activity login, against the gateway
 * given as -Dgateway=IP:PORT (the stand-in: java stubs/LampGateway.java PORT stubs/lamps.txt 8888),
 * and prints what the login and main screens show. Not one of the tests: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		String[] gateway = System.getProperty("gateway", "127.0.0.1:5000").split(":");
		String pass = System.getProperty("pass", Screens.CODE);
		ActivityController<login> login = Screens.logIn(gateway[0], Integer.parseInt(gateway[1]), pass);
		login l = login.get();
		System.out.println("== login: ip " + Screens.text(l, R.id.ip_edittext) + ", port "
				+ Screens.text(l, R.id.port_edittext) + ", password " + Screens.text(l, R.id.pass_edittext)
				+ ": " + Screens.popupText());
		Enter enter = Screens.next(login, Enter.class).get();
		// The walk ends with one state query per lamp or group, 200 ms apart and more.
		Screens.pump(() -> false, 4000);
		System.out.println("== main screen: lamps on/all " + Screens.count(enter) + ", LED button image level "
				+ ((ImageView) enter.findViewById(R.id.ledimg)).getDrawable().getLevel());
		for (NodeElement n : ((ApplicationUtil) enter.getApplication()).getLedsOutlines()) {
			// trim drops the zero bytes that pad each ID.
			System.out.println("   " + (n.isMhasChild() ? "group " : n.isMhasParent() ? "  lamp " : "lamp  ")
					+ n.getId().trim() + (n.isState() ? " on" : " off") + ", type " + n.getType()
					+ ", describe " + java.util.Arrays.toString(n.getDescribe()));
		}
	}
}
