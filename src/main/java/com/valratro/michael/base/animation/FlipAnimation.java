/*
 * Rotates a view about its vertical axis over 700 ms with ease-in-out timing, and swaps the
 * content at the halfway point, where the view is edge-on. The first half turns the view from 0 to
 * 90 degrees. From interpolated time 0.5, the angle is shifted by 180 so the second half turns
 * back towards flat, and either the callback runs or the from view is hidden and the to view
 * shown. Calling reverse before starting flips the direction of the rotation.
 */
package com.valratro.michael.base.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation
{
	private float centerX, centerY; 
	private boolean forward = true;
	private View fromView;
	private View toView;
	private CallbackMyAnim myanim;
	private Camera camera;

	public FlipAnimation(View fromView, View toView, CallbackMyAnim callback)
	{
		this.myanim = callback;
		this.fromView = fromView;
		this.toView = toView;
		setDuration(700);
		setFillAfter(false); 
		setInterpolator(new AccelerateDecelerateInterpolator());
	}

	public void reverse()
	{
		forward = false;
		View switchView = toView;
		toView = fromView;
		fromView = switchView;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		// Integer division: a width of 101 gives a centre of 50.
		centerX = width / 2;
		centerY = height / 2;
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{       

		final double radians = Math.PI * interpolatedTime;
		float degrees = (float) (180.0 * radians / Math.PI);

		// The rotation direction depends on whether we're going forward or not.
		if (forward)
		{
			degrees = -degrees;
		}

		if (myanim!=null){
			// This runs on each frame from the halfway point, not once. For example, t=0.75 going
			// forward gives -135-180 = -315, which draws like 45.
			if (interpolatedTime >= 0.5f)
			{
				degrees -= 180.f;
				myanim.executeMyCustomCodewhenEnd();
			}
		}else{

			if (interpolatedTime >= 0.5f)
			{
				degrees -= 180.f;
				fromView.setVisibility(View.GONE);
				toView.setVisibility(View.VISIBLE);
			}

		}

		final Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

	public boolean isForward()
	{
		return forward;
	}


}
