/*
 * Lets the user choose a motion direction (none, up, down, left or right) from five radio buttons,
 * with a set-default checkbox tied to None. onCreateView creates a MotionDirectionController and
 * sets it as click handler on each button and the update icon and as checked-change handler on the
 * checkbox. It then preselects the button that matches the controller's stored value. The
 * controller reads the choice back through checkedRadioValue, which maps the checked button to 0
 * to 4 and keeps the checkbox and flag in step. The controller also calls setDefault and
 * gotoPreviousScreen, and onDestroy releases its notifier.
 */
package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloud.ui.controller.MotionDirectionController;

public class FragmentMotionDirection extends Fragment{

	/**
	 * _rb1 to _rb5 stand for the values 0 to 4 in both checkedRadioValue and _setRadioButton.
	 */
	private RadioButton _rb1,_rb2,_rb3,_rb4,_rb5;
	private int _motionDirection;
	private CheckBox _checkbox;
	private MotionDirectionController _motionDirectionController = null;
	
	public FragmentMotionDirection() {
	}
	
	/**
	 * Set to 1 when checkedRadioValue finds None checked and to 0 for any other button; left
	 * unchanged when no button is checked.
	 */
	public int flag = 0;
	@Override
	public View onCreateView(LayoutInflater	inflater, ViewGroup	container, Bundle savedInstanceState) {		
		View parentView = inflater.inflate(R.layout.motion_direction, container, false);
		_motionDirectionController = new MotionDirectionController(this);
		FontUtils.setRobotoFont(getActivity(), parentView);		
		setHasOptionsMenu(false); 
		_initTitleBar(parentView);
		
		RadioGroup radioGroup = (RadioGroup)parentView.findViewById(R.id.radio_motion_direction);
		_checkbox = (CheckBox)parentView.findViewById(R.id.cb_set_default);
		_rb1 = (RadioButton)radioGroup.findViewById(R.id.radio_none);
		_rb2 = (RadioButton)radioGroup.findViewById(R.id.radio_up);
		_rb3 = (RadioButton)radioGroup.findViewById(R.id.radio_down);
		_rb4 = (RadioButton)radioGroup.findViewById(R.id.radio_left);
		_rb5 = (RadioButton)radioGroup.findViewById(R.id.radio_right);
		_rb1.setOnClickListener(_motionDirectionController);
		_rb2.setOnClickListener(_motionDirectionController);
		_rb3.setOnClickListener(_motionDirectionController);
		_rb4.setOnClickListener(_motionDirectionController);
		_rb5.setOnClickListener(_motionDirectionController);
		/**
         * Sets the default selected radio button
         */
        _setRadioButton();
		
		// Sets the same title that _initTitleBar already set.
		View topBar = parentView.findViewById(R.id.title_bar);
        TextView tvTitle = (TextView) topBar.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.title_event_settings);
                
        // Attached after _setRadioButton, so checking the box there for value 0 doesn't fire this
        // listener.
        _checkbox.setOnCheckedChangeListener(_motionDirectionController);
        
	        
		return parentView;
	}

	private void _initTitleBar(View parentView) { 

		View viewTopbar = parentView.findViewById(R.id.title_bar);
		TextView tvTitle = (TextView) viewTopbar.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_event_settings);
	    
		ImageView ivUpdate = (ImageView) viewTopbar.findViewById(R.id.iv_update);
		ivUpdate.setVisibility(View.VISIBLE);
		
		ivUpdate.setOnClickListener(_motionDirectionController);
	}
	
	String none,up,down,left,right; 
	
	/**
	 * Returns 0 to 4 for the checked button, but only when that button's label equals the matching
	 * string resource; a label mismatch or no checked button yields the default 0. Example: with
	 * Down checked and labelled R.string.down it returns 2, unchecks the box and sets flag to 0.
	 * Checking the box for None fires the controller's checked-change listener if the box's state
	 * changes.
	 */
	public int checkedRadioValue()
	{
		int selectedValue = 0;
		if(_rb1.isChecked())
		{
			flag = 1;
			none = _rb1.getText().toString();
			if(none.equals(getString(R.string.none)))
			{
				selectedValue = 0;
			}
			_checkbox.setChecked(true);
		}
		else if (_rb2.isChecked()) 
		{
			flag = 0;
			up = _rb2.getText().toString();
			if(up.equals(getString(R.string.up)))
			{
				selectedValue = 1;	
			}
			_checkbox.setChecked(false);
		}
		else if (_rb3.isChecked()) {
			flag = 0;
			down = _rb3.getText().toString();
			if(down.equals(getString(R.string.down)))
			{
				selectedValue = 2;
			}
			/**
			 * Set the default checkbox unchecked
			 */
			_checkbox.setChecked(false);
		}
		else if (_rb4.isChecked()) 
		{
			flag = 0;
			left = _rb4.getText().toString();
			if(left.equals(getString(R.string.left)))
			{
				selectedValue = 3;
			}
			/**
			 * Set the default checkbox unchecked
			 */
		    _checkbox.setChecked(false);
		}
		else if (_rb5.isChecked()) 
		{
			flag = 0;
			right = _rb5.getText().toString();
			if(right.equals(getString(R.string.right)))
			{
				selectedValue = 4;
			}
			/**
			 * Set the default checkbox unchecked
			 */
		    _checkbox.setChecked(false);
		}
		
		return selectedValue;
	}
	
	private void _setRadioButton() 
	{
		// Values outside 0 to 4 leave every button unchecked; only 0 also checks the default box.
		_motionDirection = _motionDirectionController.getMotionDirectionValue();
		
		if(_motionDirection == 0)
		{
			_rb1.setChecked(true);
			/**
			 * Set the default checkbox checked
			 */
			_checkbox.setChecked(true);
			
		}
		else if(_motionDirection == 1)
		{
			_rb2.setChecked(true);
		}
		else if(_motionDirection == 2)
		{
			_rb3.setChecked(true);
		}
		else if(_motionDirection == 3)
		{
			_rb4.setChecked(true);
		}
		else if(_motionDirection == 4)
		{
			_rb5.setChecked(true);
		}
	}
	
	
	/**
	 * Unchecking the box changes nothing, so the current radio choice stays.
	 */
	public void setDefault(boolean isCheckedDefault)
	{
		if(isCheckedDefault) 
		{
		 /**
		  * Checked default and Set the radiobutton None to default
		  */
		 _rb1.setChecked(true);
		 
		}
		
	}
	
	/**
	 * Replaces this fragment with a new FragmentVideoAnalytics in the shared container and points
	 * MainMenuController.oldFrag at it before commit.
	 */
	public void gotoPreviousScreen() {
        
        FragmentVideoAnalytics fragmentContents =  new FragmentVideoAnalytics();    
      
        FragmentManager manager = getFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        trans.remove(this);
        trans.add(R.id.ll_fragments_container, fragmentContents, "Fragment_Video_Analytics");
        MainMenuController.oldFrag = fragmentContents;
        trans.commit();
    }
	
	@Override
    public void onDestroy() {
           // Released in onDestroy rather than onPause, so the notifier stays registered while the
           // fragment is paused.
           _motionDirectionController.unregisterNotifier();
           super.onDestroy();
    }
}
