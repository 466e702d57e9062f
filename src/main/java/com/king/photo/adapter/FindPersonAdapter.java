/*
 * Shows one list row per map, filling three text views from string entries in the map and a
 * checkbox from a parallel Boolean list. The constructor fills that list with one false per row,
 * getView reads it by position, and getListSelected returns it so callers can change flags.
 * setlistSelected swaps in a new list through a static field and a weak reference to the newest
 * adapter.
 */
package com.king.photo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obrotia.poiandroid.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FindPersonAdapter extends BaseAdapter{
	
	  private List<Map<String, Object>> list=null;
	  private Context context;
	  private LayoutInflater inflater = null;
	  /**
	   * Static, holding the selection list of the most recently created adapter; each instance
	   * keeps its own list in ownSelected.
	   */
	  private static ArrayList<Boolean> listSelected=null;	
	  /**
	   * Needs at least getCount() non-null entries, since getView indexes it by position and
	   * unboxes the result.
	   */
	  private ArrayList<Boolean> ownSelected;
	  private static WeakReference<FindPersonAdapter> latest;
	  
	  @SuppressLint("UseSparseArrays")
	public FindPersonAdapter(ArrayList<Map<String, Object>> list, Context context) {
		  
         this.context=context;
         // A null list becomes an empty one, so getCount() returns 0; otherwise the caller's list
         // is used as is, not copied.
         if(null==list){
        	 this.list=new ArrayList<Map<String, Object>>();
         }else{
             this.list = list;
         }
         inflater = LayoutInflater.from(this.context);
         listSelected= new ArrayList<Boolean>();
         ownSelected = listSelected;
         latest = new WeakReference<FindPersonAdapter>(this);
         initData();
    }
	  
	public ArrayList<Boolean> getListSelected() {
		return ownSelected;
	}

	public static void setlistSelected(ArrayList<Boolean> listSelected) {
		FindPersonAdapter.listSelected = listSelected;
		// Only the newest adapter that is still reachable gets the new list; older adapters keep
		// theirs.
		FindPersonAdapter current = latest == null ? null : latest.get();
		if (current != null) {
			current.ownSelected = listSelected;
		}
	}
	
	private void initData() {
		// The flags match the row count at construction; rows added to the data later get no flag.
		for (int i = 0; i < list.size(); i++) {
			getListSelected().add(false);
		}
	}
	

	@Override
	public int getCount() {
		return list.size();
	}


	@Override
	public Object getItem(int position) {
		return list.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup patent) {
		ViewHolderFindPerson holder=null;
		// Recycled rows carry their holder as tag, so the view lookups run once per inflated row.
		if(convertView==null){
			holder=new ViewHolderFindPerson();
			convertView=inflater.inflate(R.layout.find_person_item, null);
			holder.find_person_name=(TextView)convertView.findViewById(R.id.find_person_name);
			holder.find_person_unit=(TextView)convertView.findViewById(R.id.find_person_unit);
			holder.find_person_card=(TextView)convertView.findViewById(R.id.find_person_card);
			holder.cb = (CheckBox) convertView.findViewById(R.id.ck_select_person);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolderFindPerson)convertView.getTag();
		}
		// A non-string value under these keys throws ClassCastException on the cast.
		holder.find_person_name.setText((String) list.get(position).get("EM_NAME"));
		holder.find_person_unit.setText((String)list.get(position).get("BMNAME"));
		holder.find_person_card.setText((String)list.get(position).get("CARD"));
		holder.cb.setChecked(getListSelected().get(position));
		return convertView;
	}
	
	public class ViewHolderFindPerson {
		TextView find_person_name;
		TextView find_person_unit;
		TextView find_person_card;
		public CheckBox cb;
	}
}
