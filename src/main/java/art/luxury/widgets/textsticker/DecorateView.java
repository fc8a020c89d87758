/*
 * A View that carries a decoration's placement: a BaseData record and a MyMatrix, both created
 * empty and replaceable, plus a touch-up listener the owner can set. It adds no drawing of its
 * own; subclasses such as TextSticker draw and handle touches.
 */
package art.luxury.widgets.textsticker;

import android.content.Context;
import android.view.View;

import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyMatrix;

/**
 * A decoration (sticker or text) on the editor canvas with its placement data.
 */
public class DecorateView extends View {

    public interface TouchUpListener {
        void onTouchUp(BaseData data);
    }

    public BaseData data = new BaseData();
    public TouchUpListener touchUpListener;
    public MyMatrix matrix = new MyMatrix();

    public DecorateView(Context context) {
        super(context);
    }

    public void setOnDecorateViewTouchUp(TouchUpListener listener) {
        this.touchUpListener = listener;
    }

    public BaseData getData() {
        return data;
    }

    public void setMatrix(MyMatrix matrix) {
        this.matrix = matrix;
    }
}
