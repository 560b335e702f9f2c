/*
 * Shows a full-screen date picker overlay and reports the picked year, month and day back to the
 * game side through DeviceBridge. show() stores the request in the static _s_Bean and builds the
 * view on the UI thread. The OK and cancel buttons both call _endUI, which removes the overlay and
 * posts viewInputFormDateYmdCallback to the GL thread. _s_Bean is cleared only inside that
 * GL-thread task, so only one picker can be pending at a time.
 */
package com.prirolia.waochi.lib.devicebridge.input;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;

import com.prirolia.asobaby.R;
import com.prirolia.waochi.lib.devicebridge.DeviceBridge;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeSubViewAbstract;

public class InputDateYmd extends DeviceBridgeSubViewAbstract implements DatePicker.OnDateChangedListener{
	private static DataBean  _s_Bean = null;

	private DatePicker _datepicker;
	private Button _btnCancel;
	private Button _btnOk;

	/**
	 * Returns -1 without showing anything while an earlier request is still pending, otherwise 0.
	 * The arguments must be decimal integer strings because startUI parses them with
	 * Integer.parseInt.
	 */
	public static int show(int tag, String yyyy, String mm, String dd ){
		if( _s_Bean != null ){
			return -1;
		}
		_s_Bean = new DataBean();
		_s_Bean.tag = tag;
		_s_Bean.defaultY = yyyy;
		_s_Bean.defaultM = mm;
		_s_Bean.defaultD = dd;

    	DeviceBridgeActivity activity = DeviceBridgeActivity.getActivity();
    	activity.runOnUiThread( new Runnable(){
    	    @Override
    	    public void run(){
    	        InputDateYmd ui = new InputDateYmd();
    	        ui.startUI();
			}
        });
		return 0;
	}
	@Override
    public void startUI(){
		// Inflated without a parent and then added over the whole activity content, so _endUI can
		// later remove it from its FrameLayout parent.
		_view = _activity.getLayoutInflater().inflate(R.layout.game_input_date_ymd_layout, null );
		_activity.addContentView(_view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		_datepicker = (DatePicker)_activity.findViewById(R.id.game_input_date_ymd_layout_datePicker);
		_btnCancel = (Button)_activity.findViewById( R.id.game_input_date_ymd_layout_btn_cancel );
		_btnOk = (Button)_activity.findViewById( R.id.game_input_date_ymd_layout_btn_ok );

		
		_btnCancel.setOnClickListener( this );
		_btnOk.setOnClickListener( this );

		// DatePicker months count from 0, so a month string of "03" becomes 2 here; onClick adds 1
		// back.
		_datepicker.init( Integer.parseInt(_s_Bean.defaultY ), Integer.parseInt(_s_Bean.defaultM )-1, Integer.parseInt(_s_Bean.defaultD ), this );
	}
	@Override
	public void onClick(View view){
		if( view instanceof Button ){
			if( view == _btnOk ){
				LogD( "OK" );
				// Pads to fixed widths, so year 987, month index 2 and day 5 become "0987", "03"
				// and "05".
				String yyyy = String.format("%1$04d", _datepicker.getYear());
				String mm = String.format("%1$02d", _datepicker.getMonth()+1);
				String dd = String.format("%1$02d", _datepicker.getDayOfMonth());
				_endUI(false,yyyy,mm,dd);
			}else{
				LogD( "キャンセル" );
				String yyyy = String.format("%1$04d", _datepicker.getYear());
				String mm = String.format("%1$02d", _datepicker.getMonth()+1);
				String dd = String.format("%1$02d", _datepicker.getDayOfMonth());
				// Cancel still reports the date currently shown in the picker, with isCancel set
				// to true.
				_endUI(true,yyyy,mm,dd);
			}
		}
	}
    @Override
    public void onDateChanged(DatePicker view,
                              int year, int monthOfYear, int dayOfMonth) {
	}
	protected void _endUI(boolean isCancel,final  String y, final String m,final  String d){
        // _isEnd lets only the first click end the view; later clicks on either button do nothing.
        if( _isEnd == false ){
            _isEnd = true;
			InputMethodManager imm = (InputMethodManager)_activity.getSystemService( Context.INPUT_METHOD_SERVICE );
			imm.hideSoftInputFromWindow( _datepicker.getWindowToken(), 0 );
			_datepicker.clearFocus();
			
			FrameLayout parent = (FrameLayout)_view.getParent();
			parent.removeView( _view );
            final boolean isCancelF=isCancel;

        	DeviceBridgeActivity.getActivity().runOnGLThread( new Runnable(){
        	    @Override
        	    public void run(){

					// tag is read before _s_Bean is cleared, and clearing it here is what lets the
					// next show() succeed.
					DeviceBridge.viewInputFormDateYmdCallback( isCancelF, _s_Bean.tag, y, m, d );
					_s_Bean = null;
				}
			});

		}
	}
	private static class DataBean{
		public int tag = 0;
		public String defaultY;
		public String defaultM;
		public String defaultD;
	}
}
