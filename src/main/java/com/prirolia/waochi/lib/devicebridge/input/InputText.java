/*
 * Shows a full-screen single-line text entry overlay and returns the typed string to the game side
 * through DeviceBridge. show() stores the hint, default text, length limit and tag in the static
 * _s_Bean, then builds the view on the UI thread. OK returns the field's text and cancel returns
 * an empty string, both through _endUI. _endUI hides the keyboard, restores the earlier focus,
 * removes the overlay and posts viewInputFormTextCallback to the GL thread, where _s_Bean is
 * cleared so a new request can start.
 */
package com.prirolia.waochi.lib.devicebridge.input;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.prirolia.asobaby.R;
import com.prirolia.waochi.lib.devicebridge.DeviceBridge;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;
import com.prirolia.waochi.lib.devicebridge.DeviceBridgeSubViewAbstract;

public class InputText extends DeviceBridgeSubViewAbstract{

	private static DataBean  _s_Bean = null;

	private EditText _inputtext;
	private Button _btnCancel;
	private Button _btnOk;

	/**
	 * Returns -1 while a previous request is still pending and 0 once the view is queued. The
	 * DataBean constructor runs here on the caller's thread and records which view is focused at
	 * this moment.
	 */
	public static int show(int tag, String placeholder, String defaultStr, int maxlength ){
		if( _s_Bean != null ){
			return -1;
		}
		_s_Bean = new DataBean();
		_s_Bean.tag = tag;
		_s_Bean.placeholder = placeholder;
		_s_Bean.defaultStr = defaultStr;
		_s_Bean.maxlength= maxlength;

    	DeviceBridgeActivity activity = DeviceBridgeActivity.getActivity();
    	activity.runOnUiThread( new Runnable(){
    	    @Override
    	    public void run(){
    	        InputText ui = new InputText();
    	        ui.startUI();
			}
        });
		return 0;
	}
	@Override
    public void startUI(){
		_view = _activity.getLayoutInflater().inflate(R.layout.game_input_text_layout, null );
		_activity.addContentView(_view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		_inputtext = (EditText)_activity.findViewById(R.id.game_input_text_layout_inputtext);
		_btnCancel = (Button)_activity.findViewById( R.id.game_input_text_layout_btn_cancel );
		_btnOk = (Button)_activity.findViewById( R.id.game_input_text_layout_btn_ok );

		
		_btnCancel.setOnClickListener( this );
		_btnOk.setOnClickListener( this );

        _inputtext.setHint(_s_Bean.placeholder);
		_inputtext.setText(_s_Bean.defaultStr);
		// LengthFilter caps typed input at maxlength characters.
		InputFilter[] iFil = new InputFilter[]{new InputFilter.LengthFilter(_s_Bean.maxlength)};
		_inputtext.setFilters(iFil);
		_inputtext.setHorizontallyScrolling(true);
		_inputtext.setInputType( InputType.TYPE_CLASS_TEXT );
		_inputtext.setTextColor(Color.BLACK);
		_inputtext.setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

	@Override
	public void onClick(View view){
		if( view instanceof Button ){
			if( view == _btnOk ){
	            LogD( "OK :"+ _inputtext.getText().toString() );
	            _endUI(false,_inputtext.getText().toString());
			}else{
	            LogD( "キャンセル" );
	            // Cancel ignores the typed text and reports an empty string.
	            _endUI(true,"");
			}
		}
	}

	protected void _endUI(boolean isCancel, String returnStr){
        // Guarded by _isEnd so a second click can neither remove the view again nor send the
        // callback twice.
        if( _isEnd == false ){
            _isEnd = true;
			InputMethodManager imm = (InputMethodManager)_activity.getSystemService( Context.INPUT_METHOD_SERVICE );
			imm.hideSoftInputFromWindow( _inputtext.getWindowToken(), 0 );
			_inputtext.setRawInputType(InputType.TYPE_NULL);
			_inputtext.clearFocus();
			// Hands focus back to the view captured when show() was called, if one had it.
			if( _s_Bean.currentview != null ) _s_Bean.currentview.requestFocus();

			FrameLayout parent = (FrameLayout)_view.getParent();
			parent.removeView( _view );
            final boolean isCancelF=isCancel;
            final String returnStrF=returnStr;
        	DeviceBridgeActivity.getActivity().runOnGLThread( new Runnable(){
        	    @Override
        	    public void run(){
					// tag is read before _s_Bean is cleared, so the clear has to happen inside
					// this GL-thread task rather than earlier on the UI thread.
					DeviceBridge.viewInputFormTextCallback( isCancelF, _s_Bean.tag, returnStrF );
					_s_Bean = null;
				}
			});

		}
	}
	private static class DataBean{
		public int tag = 0;
		public String placeholder ="";
		public String defaultStr = "";
		public int maxlength=0;
		public View currentview;
		/**
		 * getCurrentFocus returns null when no view has focus, and _endUI then skips restoring
		 * focus.
		 */
		public DataBean(){
			currentview = DeviceBridgeActivity.getActivity().getCurrentFocus();
		}
	}
}
