/*
 * Shows a four-entry image menu, and on a tap replaces the fragment in details_layout with the one
 * for that entry. The selected flags are shared between the click handler and the adapter: the
 * tapped entry is drawn with its "down" image and the others with their default image.
 * InternetFragment is placed in the details area when the activity is created.
 */
package com.android.apollo.set;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.apollo.R;
import com.android.apollo.main.Set_Config;

public class MenuFragment extends  Fragment implements Set_Config.OnMainListener, AdapterView.OnItemClickListener{

	private ListView menuList;
	private ImageView imageView;
	
	private ItemBaseAdapter adapter;
	private Activity activity;
	/**
	 * There is one flag per menu entry, indexed by position, and at most one is true after a
	 * click.
	 */
	private boolean[] selected = new boolean[4];
	private View oldChoiceView;  
   
	private int[] images={R.drawable.set01up_s1,
			R.drawable.set02up_s1,
			R.drawable.set03up_s1,
			R.drawable.set04up_s1};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// The adapter is created here so it exists before onCreateView attaches it to the list.
		adapter = new ItemBaseAdapter(this.activity, images);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mview = inflater.inflate(R.layout.menu_fragment, container, false);
		menuList=(ListView)mview.findViewById(R.id.menu_list);
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(this);
		return mview;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Fragment fragment = new InternetFragment();
		// The details area starts with the network settings, whatever entry was picked before.
		this.getFragmentManager().beginTransaction().replace(R.id.details_layout, fragment).commit();
	}
	
	class ItemBaseAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private Activity activity;
		private int[] iamges;

		public ItemBaseAdapter(Activity activity, int[] images) {
			this.activity = activity;
			this.iamges=images;
			inflater = LayoutInflater.from(this.activity);
		}
		@Override
		public int getCount() {
			// The count comes from the outer images array, so there are always four rows.
			return images.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.menu_list_item, null);
			imageView = (ImageView)view.findViewById(R.id.text01);
			imageView.setImageResource(images[position]);
			// The default image is replaced with the pressed variant only for the position whose
			// flag is set.
			if(selected[0]&&position==0){
				imageView.setImageResource(R.drawable.set01down_s1);
			}
			if(selected[1]&&position==1){
				imageView.setImageResource(R.drawable.set02down_s1);
			}
			if(selected[2]&&position==2){
				imageView.setImageResource(R.drawable.set03down_s1);
			}
			if(selected[3]&&position==3){
				imageView.setImageResource(R.drawable.set04down_s1);
			}
			
			return view;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Fragment fragment = null;
		// Marks only the tapped position, then redraws so each row picks its image from the flags.
		for(int i=0;i<selected.length;i++){
			if(i==position){
			selected[i]=true;
			}else{
				selected[i]=false;
			}
		}
		
		adapter.notifyDataSetChanged();
		
		// Both the previous and the new row get a transparent background, and the new row is
		// remembered for the next tap.
		if(oldChoiceView!=null){  
	     	 oldChoiceView.setBackgroundColor(Color.TRANSPARENT);  
	    }
	    view.setBackgroundColor(Color.TRANSPARENT);  
	    oldChoiceView = view;  
	        
		// Position 0 opens InternetFragment, positions 1 and 3 open AboutFragment, and position 2
		// opens DeviceFragment.
		switch (position) {
		case 0:
			fragment = new InternetFragment();
			break;
		case 1:
			fragment = new AboutFragment();
			break;
		case 2:
			fragment = new DeviceFragment();
			break;
		case 3:
			fragment = new AboutFragment();
			break;
		default:
			break;
		}
		this.getFragmentManager().beginTransaction().replace(R.id.details_layout, fragment).commit();
	}

	@Override
	public void onMainAction() {
		
	}

	@Override
	public void dismiss(int i) {
		
	}

	@Override
	public void reflesh() {
		
	}

}
