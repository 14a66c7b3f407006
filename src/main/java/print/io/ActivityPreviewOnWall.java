/*
 * Shows a live camera preview on a SurfaceView. surfaceCreated opens the camera or closes the
 * screen if it cannot; surfaceChanged applies the first supported preview size and a 90-degree
 * display orientation, then starts the preview; surfaceDestroyed stops and releases it. The
 * previewing flag lets a later surfaceChanged stop a running preview before reconfiguring it.
 */
package print.io;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;
import java.util.List;

public class ActivityPreviewOnWall extends Activity implements SurfaceHolder.Callback {

	SurfaceView surfaceView;
	
	private Camera camera;
	private boolean previewing;
 	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_on_wall);
        surfaceView = findViewById(R.id.surface_camera);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);
        // Before Honeycomb a camera preview surface had to be set to push buffers; later versions
        // set this automatically.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    public void onClickFullSize(View v) {
    }
    
    public void onClickOrder(View v) {
    }
    
    public void onClickBack(View v) {
        onBackPressed();
    }
    
    public void onClickHelp(View v) {
    }
    
    @Override
    public void surfaceChanged( SurfaceHolder holder, int format, int width, int height){
       // No camera means surfaceCreated has already called finish.
       if (camera == null) {
             return;
       }
       if(previewing){
             camera.stopPreview();
       }

       Parameters parameters = camera.getParameters();
       List<Size> sizes = parameters.getSupportedPreviewSizes();
       // Takes the first size in the camera's list, whatever its dimensions.
       Size previewSize = sizes.get(0);
       parameters.setPreviewSize(previewSize.width, previewSize.height);
       camera.setParameters(parameters);
       // Rotates the shown preview 90 degrees clockwise.
       camera.setDisplayOrientation(90);
       try {
          camera.setPreviewDisplay(holder);
       } catch (IOException e) {
          e.printStackTrace();
       }
       camera.startPreview();
       previewing = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder){
     // Without a free back-facing camera (held by another app, or none), the screen closes.
     try {
        camera = Camera.open();
     } catch (RuntimeException e) {
        camera = null;
     }
     if (camera == null) {
        finish();
     }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder){
       if (camera == null) {
             return;
       }
       camera.stopPreview();
       previewing = false;
       camera.release();
    }
	
}
