/*
 * Feeds an ExpandableListView where every bottle is one group and every group has a single child.
 * The group row shows the wine name, the count and a type icon. The child row shows the same
 * bottle's details, read through getGroup because getChild returns null. Rows are inflated once
 * and then refilled when the list passes a recycled convertView.
 */
package com.zensaren.oenocompta.macave;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensaren.oenocompta.R;

import java.util.List;

public class MaCaveTab1ListAdapter extends BaseExpandableListAdapter{

	    private Context _context;
	    /**
	     * Element i is group i; the list is kept by reference, not copied.
	     */
	    private List<Bouteille> _listDataHeader; // header titles


	public MaCaveTab1ListAdapter(Context context, List<Bouteille> listDataHeader) {
		this._context = context;
		this._listDataHeader = listDataHeader;
	}
	

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Chargement des valeurs de la bouteille
		Bouteille bout = getGroup(groupPosition);

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.macave_list_item, null);
		}

		TextView lblAppellation = (TextView) convertView.findViewById(R.id.lblAppellation);
		lblAppellation.setText(bout.getAppellation());

		TextView lblMillesime = (TextView) convertView.findViewById(R.id.lblMillesime);
		lblMillesime.setText(bout.getMillesime());

		TextView lblRegion = (TextView) convertView.findViewById(R.id.lblRegion);
		lblRegion.setText(bout.getRegion());

		TextView lblPays = (TextView) convertView.findViewById(R.id.lblPays);
		lblPays.setText(bout.getPays());

		TextView lblContenance = (TextView) convertView.findViewById(R.id.lblContenance);
		lblContenance.setText(bout.getContenance());

		TextView lblPrixAchat = (TextView) convertView.findViewById(R.id.lblPrixAchat);
		// An empty price shows as "--", e.g. "" gives "--" while "12.50" stays "12.50"; "".equals
		// avoids calling a method on the price itself.
		lblPrixAchat.setText(("".equals(bout.getPrixAchat())) ? "--" : bout.getPrixAchat());

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
        
		// Exactly one detail row per bottle, whatever the group.
		return 1;
	}
 
	@Override
	public Bouteille getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}
 
	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}
 
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
 
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Chargement des valeurs de la bouteille
		Bouteille bout = getGroup(groupPosition);

		if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.macave_list_group, null);
        }

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        lblListHeader.setText(bout.getNomVin());
		TextView lblListHeaderNb = (TextView) convertView.findViewById(R.id.lblListHeaderNb);
		// Converted to a String because setText(int) would treat the count as a string resource
		// id.
		lblListHeaderNb.setText(Integer.toString(bout.getNb()));
		ImageView iconType = (ImageView) convertView.findViewById(R.id.iconListeHeader);
		// Type ids 1 to 6 each pick their own icon; since the id has one value, at most one branch
		// applies, and any other id sets no icon.
		if (bout.getIdType() == 1) iconType.setImageResource(R.mipmap.ic_type1rd);
		else if (bout.getIdType() == 2) iconType.setImageResource(R.mipmap.ic_type2rd);
		if (bout.getIdType() == 3) iconType.setImageResource(R.mipmap.ic_type3rd);
		if (bout.getIdType() == 4) iconType.setImageResource(R.mipmap.ic_type4rd);
		if (bout.getIdType() == 5) iconType.setImageResource(R.mipmap.ic_type5rd);
		if (bout.getIdType() == 6) iconType.setImageResource(R.mipmap.ic_type6rd);

        return convertView;
	}
 
	@Override
	public boolean hasStableIds() {
		// Ids are list positions, which shift when the list changes, so they are not stable.
		return false;
	}
 
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Detail rows cannot be selected; only groups react, by expanding.
		return false;
	}

}
