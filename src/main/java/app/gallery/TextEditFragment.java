/*
 * Hosts the editor for one text sticker: an EditText with a toolbar that switches between the soft
 * keyboard and three panels for font, text colour and background colour, plus buttons for
 * alignment and confirm. onCreateView wires every view to the shared click, seek-bar and grid
 * listeners, and loads the starting TextData from the "text_data" argument or builds a centred
 * placeholder. Each listener writes its change both into textData and onto editText, so the field
 * previews what will be confirmed. Pressing OK hands textData to the registered
 * OnTextConfirmListener unless the text is empty or still the placeholder.
 */
package app.gallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import art.luxury.widgets.collage.TextStickerEditText;
import art.luxury.widgets.textsticker.TextData;

import com.photo.frame.collageFunction.textsticker.MyPaint;

import adapter.ColorGridAdapter;
import adapter.FontListAdapter;
import art.luxury.util.AppUtils;
import font.FontLoader;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

import java.io.IOException;

public class TextEditFragment extends Fragment {
    /**
     * Receives the edited TextData when OK is pressed; it may stay null, and the OK handler checks
     * for that before calling it.
     */
    public OnTextConfirmListener textConfirmListener;
    public Activity activity;
    public ImageView keyboardImage;
    public ImageView fontImage;
    public ImageView colorImage;
    public ImageView bgColorImage;
    public ImageView alignImage;
    public ImageView okImage;

    public GridView fontGrid;
    public View colorContainer;
    public GridView colorGrid;

    public TextStickerEditText editText;

    public GridView backgroundColorGrid;
    public View backgroundColorContainer;

    /**
     * Working copy of the sticker being edited; every panel listener and the text watcher write
     * into it, and it is what OK hands out.
     */
    public TextData textData;

    /**
     * Alignment index as last stored by setAlignment: 0 left, 1 centre, 2 right.
     */
    public int alignment = 0;

    public View.OnClickListener clickListener = new ToolbarClickListener();
    public SeekBar.OnSeekBarChangeListener seekBarListener = new OpacityChangeListener();

    /**
     * Holds the keyboard, font, colour and background-colour icons in panel-index order; the align
     * and OK icons are not included.
     */
    public View[] toolImages = new View[4];


    /**
     * One instance serves both opacity seek bars; the bar's view id picks whether text alpha or
     * background alpha changes.
     */
    public class OpacityChangeListener implements SeekBar.OnSeekBarChangeListener{


        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int seekId = seekBar.getId();
            switch(seekId){
                case R.id.seekbar_text_color_opacity:
                    // The 0 to 255 guard matches the range of a colour alpha channel.
                    if(progress >=0 && progress<=255){
                        textData.paint.setAlpha(progress);

                        // Paint.setAlpha changes the alpha byte of the paint's colour, so getColor
                        // already carries the new opacity.
                        editText.setTextColor(textData.paint.getColor());
                    }
                    break;
                case R.id.seekbar_text_background_color_opacity:
                    if(progress >=0 && progress<=255){
                        textData.setBackgroundAlpha(progress);
                        editText.setBackgroundColor(textData.getBackgroundColor());
                    }
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }



    /**
     * Shared by all six toolbar icons; the clicked view's id selects the action.
     */
    public class ToolbarClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            int selectedId = v.getId();

            if (selectedId == R.id.text_lib_font) {
                AppUtils.hideKeyboard(getActivity());

                // Font panel index 1; the keyboard is hidden first so the grid is not covered.
                showPanel(1);
            } else if (selectedId == R.id.text_lib_keyboard) {
                showPanel(0);
                InputMethodManager inputMethodManager = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Panel index 0 hides all panels, leaving the keyboard area free, then the soft
                // keyboard is toggled on.
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            } else if (selectedId == R.id.text_lib_color) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                showPanel(2);

            } else if (selectedId == R.id.text_lib_bg_color) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                showPanel(3);

            } else if (selectedId == R.id.text_lib_align) {

                // Cycles through the three alignments: for example alignment 2 becomes 3 here, 3 %
                // 3 gives 0, and setAlignment stores 0, so the next press starts again at left.
                int value = ++alignment;
                setAlignment(value % 3);

            } else if (selectedId == R.id.text_lib_ok) {
                String text = textData.text;
                // The text watcher turns an empty field into "Preview Text", so this matches both
                // an untouched field and any input equal to the placeholder ignoring case; either
                // shows a prompt instead of confirming.
                if(text.compareToIgnoreCase("Preview Text") == 0 || text.length() == 0){
                    // activity may be null here, so it is read again from getActivity().
                    if(activity == null) activity = getActivity();
                    Toast toast = Toast.makeText(activity, getString(R.string.canvas_text_enter_text), Toast.LENGTH_LONG);
                    // Centres the toast, halving its default offsets.
                    toast.setGravity(Gravity.CENTER,toast.getXOffset()/2 ,toast.getYOffset()/2);
                    toast.show();
                }else{
                    if(text.length() == 0) textData.text = "Preview Text";
                    else textData.text = text;

                    if(textConfirmListener != null)
                        textConfirmListener.onTextConfirmed(textData);

                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Unselected align icon for the current alignment, kept so updateToolIcons can restore it when
     * another tool is highlighted.
     */
    public int alignIconRes = R.drawable.ic_paragraph;

    /**
     * Applies an alignment index to the field's gravity and the paint's text alignment; any value
     * other than 1 or 2 falls back to left. It also highlights the align icon with its selected
     * variant and resets the other four icons to their unselected variants.
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;

        Paint.Align align = Paint.Align.LEFT;
        int gravity = Gravity.LEFT;
        int iconToLoad = R.drawable.ic_paragraph_left_sel;
        alignIconRes = R.drawable.ic_paragraph_left;

        if (alignment == 1) {
            align = Paint.Align.CENTER;
            gravity = Gravity.CENTER;
            iconToLoad = R.drawable.ic_paragraph_center_sel;
            alignIconRes = R.drawable.ic_paragraph_center;
        }

        if (alignment == 2) {
            align = Paint.Align.RIGHT;
            gravity = Gravity.RIGHT;
            iconToLoad = R.drawable.ic_paragraph_right_sel;
            alignIconRes = R.drawable.ic_paragraph_right;
        }

        editText.setGravity(gravity);

        textData.paint.setTextAlign(align);

        alignImage.setImageResource(iconToLoad);

        keyboardImage.setImageResource(R.drawable.ic_keyboard);

        fontImage.setImageResource(R.drawable.ic_font);
        colorImage.setImageResource(R.drawable.ic_color);

        bgColorImage.setImageResource(R.drawable.ic_text_bg_color);
    }


    /**
     * Highlights the icon for panel index 0 to 3 and shows every other tool icon unselected, using
     * alignIconRes for the align icon; any other index changes nothing.
     */
    public final void updateToolIcons(int index){

        switch(index){
            case 0:

                keyboardImage.setImageResource(R.drawable.ic_keybroad_sel);

                fontImage.setImageResource(R.drawable.ic_font);
                colorImage.setImageResource(R.drawable.ic_color);

                bgColorImage.setImageResource(R.drawable.ic_text_bg_color);

                alignImage.setImageResource(alignIconRes);
                break;
            case 1:
                keyboardImage.setImageResource(R.drawable.ic_keyboard);

                fontImage.setImageResource(R.drawable.ic_font_sel);
                colorImage.setImageResource(R.drawable.ic_color);

                bgColorImage.setImageResource(R.drawable.ic_text_bg_color);

                alignImage.setImageResource(alignIconRes);
                break;
            case 2:
                keyboardImage.setImageResource(R.drawable.ic_keyboard);

                fontImage.setImageResource(R.drawable.ic_font);
                colorImage.setImageResource(R.drawable.ic_color_sel);

                bgColorImage.setImageResource(R.drawable.ic_text_bg_color);

                alignImage.setImageResource(alignIconRes);
                break;
            case 3:
                keyboardImage.setImageResource(R.drawable.ic_keyboard);

                fontImage.setImageResource(R.drawable.ic_font);
                colorImage.setImageResource(R.drawable.ic_color);

                bgColorImage.setImageResource(R.drawable.ic_text_bg_color_sel);

                alignImage.setImageResource(alignIconRes);
                break;
        }
    }

    public void setOnTextConfirmListener(OnTextConfirmListener listener){
        textConfirmListener = listener;
    }

    public void selectToolIcon(int index){
        updateToolIcons(index);
    }

    /**
     * Shows at most one of the three panel containers: 0 hides all of them, and 1, 2 and 3 show
     * the font grid, text colour container or background colour container. Any other index leaves
     * visibility and icons unchanged. The panel views must already be found by onCreateView before
     * this is called.
     */
    public void showPanel(int index) {

        if (index == 0) {
            this.fontGrid.setVisibility(View.GONE);
            this.colorContainer.setVisibility(View.GONE);
            this.backgroundColorContainer.setVisibility(View.GONE);
            selectToolIcon(0);

        } else if (index == 1) {
            this.fontGrid.setVisibility(View.VISIBLE);
            this.colorContainer.setVisibility(View.GONE);
            this.backgroundColorContainer.setVisibility(View.GONE);

            selectToolIcon(1);
        } else if (index == 2) {
            this.fontGrid.setVisibility(View.GONE);
            this.colorContainer.setVisibility(View.VISIBLE);
            this.backgroundColorContainer.setVisibility(View.GONE);

            selectToolIcon(2);
        } else if (index == 3) {
            this.fontGrid.setVisibility(View.GONE);
            this.colorContainer.setVisibility(View.GONE);
            this.backgroundColorContainer.setVisibility(View.VISIBLE);

            selectToolIcon(3);
        }
    }

    /**
     * Static accessor used from inside the font grid's anonymous listener.
     */
    public static String[] getFontNames(TextEditFragment fragment){return fragment.fontNames;}

    public String[] fontNames;
    public FontListAdapter fontAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Everything below runs on this inflated tree. The icon views are found before the
        // argument block, since setAlignment uses them there.
        View view = inflater.inflate(R.layout.fragment_canvas_texview, container, false);
        SeekBar textColorOpacity, textBackgroundColorOpacity;

        activity = getActivity();


        textColorOpacity =  view.findViewById(R.id.seekbar_text_color_opacity);
        textColorOpacity.setOnSeekBarChangeListener(seekBarListener);

        textBackgroundColorOpacity = view.findViewById(R.id.seekbar_text_background_color_opacity);
        textBackgroundColorOpacity.setOnSeekBarChangeListener(seekBarListener);

        keyboardImage = view.findViewById(R.id.text_lib_keyboard);
        fontImage = view.findViewById(R.id.text_lib_font);
        colorImage = view.findViewById(R.id.text_lib_color);
        bgColorImage = view.findViewById(R.id.text_lib_bg_color);
        alignImage = view.findViewById(R.id.text_lib_align);
        okImage = view.findViewById(R.id.text_lib_ok);

        toolImages[0] = keyboardImage;
        toolImages[1] = fontImage;
        toolImages[2] = colorImage;
        toolImages[3] = bgColorImage;

        keyboardImage.setOnClickListener(clickListener);
        fontImage.setOnClickListener(clickListener);
        colorImage.setOnClickListener(clickListener);
        bgColorImage.setOnClickListener(clickListener);
        alignImage.setOnClickListener(clickListener);
        okImage.setOnClickListener(clickListener);

        editText = view.findViewById(R.id.text_lib_edittext);
        // Adds the flags to the existing input type, so the layout's own type bits stay set while
        // suggestions are turned off.
        editText.setInputType(editText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_FILTER);

        Bundle bundle = getArguments();
        if(bundle != null){
            TextData data = (TextData) bundle.getSerializable("text_data");
            // The arguments bundle exists but holds no TextData, so a default sticker is built and
            // the field is left empty.
            if(data == null){
                TextData preview = new TextData(activity.getResources().getDimension(R.dimen.myFontSize));

                float cX = getResources().getDisplayMetrics().widthPixels;
                float cY = getResources().getDisplayMetrics().heightPixels;
                Rect bounds = new Rect();
                String text = "Preview Text";
                preview.paint.getTextBounds(text, 0, text.length(), bounds);
                // Centres the placeholder horizontally using its measured width and places it a
                // third of the way down the screen; for example width 1080 and text width 300 give
                // x = 540 - 150 = 390.
                preview.x = (cX / 2) - (bounds.width() / 2);
                preview.y = (cY / 3);

                editText.setText("");

                this.textData = new TextData();
                this.textData.copy(preview);
            }
            else {
                // The fragment edits its own TextData instance filled from the argument rather
                // than keeping the argument object.
                this.textData = new TextData();
                this.textData.copy(data);

                // The placeholder is never put into the field, so an unnamed sticker opens with an
                // empty field.
                if(!textData.text.equals("Preview Text")) editText.setText(textData.text, TextView.BufferType.EDITABLE);

                // Converts the stored paint alignment back to the 0, 1 or 2 index that
                // setAlignment expects.
                int align = MyPaint.getAlignIndex(textData.paint);

                setAlignment(align);
                editText.setTextColor(textData.paint.getColor());

                if(textData.getFontPath() != null){
                    textData.setFont(textData.getFontPath(), activity);

                    Typeface typeface = FontLoader.getTypeface(activity, textData.getFontPath());
                    if(typeface != null) editText.setTypeface(typeface);
                }

                // These setProgress calls can fire OpacityChangeListener, which needs textData and
                // editText; both are already assigned above.
                textBackgroundColorOpacity.setProgress(textData.getBackgroundAlpha());
                textColorOpacity.setProgress(textData.paint.getAlpha());

                editText.setBackgroundColor(textData.getBackgroundColor());
            }
        }

        colorContainer = view.findViewById(R.id.gridViewColorContainer);
        backgroundColorContainer = view.findViewById(R.id.gridViewBackgroundColorContainer);

        fontGrid = (GridView) view.findViewById(R.id.gridview_font);

        try {
            // Font names are the file names in the "font_text" assets folder; on failure a message
            // is shown and fontNames stays unset.
            fontNames = getActivity().getAssets().list("font_text");
        } catch (IOException e) {
            e.printStackTrace();
            AppUtils.showMessage(getContext(), "Không load được fonts");
        }

        fontAdapter = new FontListAdapter(activity, R.layout.item_row_text_sticker, fontNames);
        fontGrid.setAdapter(fontAdapter);
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions index fontNames, and the asset path is rebuilt from the folder
                // and file name. The field's typeface changes only if the loader returns one, but
                // textData records the path either way.
                Typeface tf = FontLoader.getTypeface(activity, "font_text/" + getFontNames(TextEditFragment.this)[position]);
                if(tf != null) editText.setTypeface(tf);
                textData.setFont("font_text/" + getFontNames(TextEditFragment.this)[position], activity);
            }
        });


        final RelativeLayout libContainer   = view.findViewById(R.id.text_lib_container);
        final RelativeLayout mainLayout     = view.findViewById(R.id.text_lib_main_layout);
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The gap between the layout height and the visible window frame is taken as the
                // keyboard height; for example 2000 minus a 1200 pixel visible frame gives 800.
                int winH = mainLayout.getHeight();

                Rect rect = new Rect();
                mainLayout.getWindowVisibleDisplayFrame(rect);

                int keyHeight = winH - (rect.bottom - rect.top);

                // resize the panel container to the keyboard height
                if (keyHeight > 150) {
                    // A gap of 150 pixels or less is treated as no keyboard. The container is
                    // resized only when the height differs: this listener runs after each layout
                    // pass, and an unconditional requestLayout would keep triggering it.
                    if(libContainer.getLayoutParams().height != keyHeight){
                        libContainer.getLayoutParams().height = keyHeight;
                        libContainer.requestLayout();
                    }
                }
            }
        });


        editText.requestFocus();
        editText.addTextChangedListener(new TextInputWatcher());
        editText.setFocusableInTouchMode(true);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping the field switches back to keyboard mode. Returning false lets the
                // EditText still handle the touch for focus and cursor placement.
                if ( MotionEvent.ACTION_UP == event.getAction() ) {
                    showPanel(0);
                }
                return false;
            }
        });

        /* show keyboard */
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);



        backgroundColorGrid = (GridView) view.findViewById(R.id.gridViewBackgroundColor);
        backgroundColorGrid.setAdapter(new ColorGridAdapter(activity, TextData.BACKGROUND_COLOR));
        backgroundColorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid items are Integer colours; the field shows the colour as textData reports
                // it back.
                textData.setBackgroundColor((Integer) backgroundColorGrid.getItemAtPosition(position));
                editText.setBackgroundColor(textData.getBackgroundColor());
            }
        });

        colorGrid = (GridView) view.findViewById(R.id.gridViewColor);
        colorGrid.setAdapter(new ColorGridAdapter(activity, Color.WHITE));
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setTextColor on TextData returns the int that is then applied to the field.
                editText.setTextColor(textData.setTextColor((int) colorGrid.getItemAtPosition(position)));
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The keyboard is raised here only when the fragment is already visible; a forced toggle
        // is followed by an implicit show request on the field.
        if (isVisible()) {

            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Xóa tham chiếu
        if(fontAdapter != null){
            // Clears every entry and then drops the list before super.onDestroy() runs.
            if(fontAdapter.items != null){
                int count = fontAdapter.items.size();
                for(int i=0; i<count; ++i) fontAdapter.items.set(i, null);
            }
            fontAdapter.items = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Focus goes back to the field each time onResume runs.
        editText.requestFocus();
    }

    /**
     * Keeps textData.text in step with the field on every edit, storing "Preview Text" whenever
     * the field becomes empty so the stored text is never empty.
     */
    public class TextInputWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String str = s.toString();
            // Comparing with the empty string ignoring case is simply a test for a non-empty
            // field.
            String txt = (str.compareToIgnoreCase("") != 0) ? s.toString() : "Preview Text";
            textData.text = txt;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Callback through which the confirmed TextData is returned to the host.
     */
    public interface OnTextConfirmListener{
        void onTextConfirmed(TextData newTextData);
    }
}
