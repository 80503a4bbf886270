package com.android.apollo.set;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.apollo.R;
import com.android.apollo.main.Set_Config;
import com.android.apollo.main.ToastWindow;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InternetFragment extends Fragment implements Set_Config.OnMainListener{
	private String USERINFO="setingInfo";
	
	private Button btn_ok;
	private Button btn_cancel;
	private EditText edit_serverip;
	private EditText edit_serverport;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mview=inflater.inflate(R.layout.copy_internet_fragment, container,false);
		edit_serverip=(EditText)mview.findViewById(R.id.serverip_edittext);
		edit_serverport=(EditText)mview.findViewById(R.id.serverport_edittext);
		btn_ok=(Button)mview.findViewById(R.id.ok_button);
		btn_cancel=(Button)mview.findViewById(R.id.cancel_button);
		initOnClickListener();
		// The fields must be found before the stored values are written into them.
		getConfigPreference();
		return mview;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onMainAction() {
	}
	
	
	private void initOnClickListener(){
		this.btn_ok.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			   InternetFragment.this.saveConfigePreference();
			}
		});
		
		this.btn_cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Cancel resets the fields to the same defaults used when nothing is stored, then
				// saves them through the normal validated path.
				edit_serverip.setText("192.168.1.1");
				edit_serverport.setText("8080");
				InternetFragment.this.saveConfigePreference();
			}
		});
	}
	
	private void getConfigPreference(){
		Context ctx=this.getActivity();
		SharedPreferences perference=ctx.getSharedPreferences(this.USERINFO, Context.MODE_PRIVATE); 
		this.edit_serverip.setText(perference.getString("ip", "192.168.1.1"));
		this.edit_serverport.setText(perference.getString("port", "8080"));
	}
	
	private void saveConfigePreference(){
		Context ctx=this.getActivity();
		SharedPreferences perference=ctx.getSharedPreferences(this.USERINFO, Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor=perference.edit();
		// Only the IP is checked. The port is stored exactly as typed, even when empty, and both
		// keys are written together or not at all.
		if(isIP(edit_serverip.getText().toString())==true){
			editor.putString("ip", edit_serverip.getText().toString());
			editor.putString("port", edit_serverport.getText().toString());
			// commit writes synchronously before the success toast is shown.
			editor.commit();
			new ToastWindow(this.getActivity(), R.string.setingsuccess).show(getActivity().getWindow(), 0).dismissDelayed(500);
		}else{
			new ToastWindow(this.getActivity(), R.string.setingfail).show(getActivity().getWindow(), 0).dismissDelayed(500);
		}
		
	}
	
	private boolean isIP(String ipAddress) {

	    Pattern pattern = Pattern.compile("\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b");
	    Matcher matcher = pattern.matcher(ipAddress);
	    return matcher.matches();
	}

	@Override
	public void dismiss(int i) {
		
	}

	@Override
	public void reflesh() {
		
	}

}
