/*
 * Draws two orbiting light tails, a textured sphere and a light-ray model, and animates a pulse
 * while an icon is dragged. Each pushState steps the spring tween and scales the ball and the ray
 * to the width. While the pulse is active, it grows them by up to 30% over 40 frames and fades the
 * ray in. Otherwise it eases the scale back to 1 and the ray alpha back to 0.
 * PulseIconDragListener sets pulseActive and pulseFrame, and RayTiltListener sets the tween's
 * target from gravity readings. The ball listeners store alpha and rotation snapshots in the
 * package-visible fields.
 */
package com.engine.parser.dock.scene;

import android.hardware.Sensor;

import com.engine.parser.function.ThemeManager;
import com.engine.parser.effect.CoreEffect;
import com.engine.parser.node.ObjModelNode;
import com.engine.parser.node.OrbitNode;
import com.engine.parser.node.SphereNode;
import com.engine.parser.script.functions.CriticalSpringFunction;

/**
 * Glowing ball with a light ray and two orbiting tails; it pulses while an icon is dragged and
 * eases back after.
 */
public class LightBallEffect extends CoreEffect
{
	SphereNode outerBall;

	ObjModelNode lightRay;
	CriticalSpringFunction tween;
	float savedRayRotationX;
	/**
	 * OuterBallIconDragListener writes savedSceneAlpha and the saved ball rotations on drag start,
	 * and OuterBallShowListener writes them on show.
	 */
	float savedBallRotationX;
	float savedBallRotationY;
	float rayRotationX;
	float rayRotationY;
	float savedRayRotationY;
	float savedSceneAlpha;
	private OrbitNode tailTopNode;
	private OrbitNode tailBottomNode;
	/**
	 * Pulse progress runs from 0 to 40 and stops at 40.
	 */
	int pulseFrame = 0;
	float ballRotationY;
	float ballRotationX;
	boolean rayDragging = false;
	boolean ballDragging;
	boolean wallpaperActive = false;

	boolean pulseActive = false;

	public LightBallEffect(ThemeManager themeManager)
	{
		super(themeManager);

		init();
	}

	private void buildOuterBall()
	{
		outerBall = new SphereNode(host, 336, 20, 20);
		outerBall.setTextureName("outer_ball_texture");
		outerBall.setSecondResName("inner_texture");

		OuterBallIconDragListener iconDragListener = new OuterBallIconDragListener(this);
		host.getEventDispatcher().addIconDragListener(iconDragListener);

		OuterBallShowListener showListener = new OuterBallShowListener(this);
		host.getEventDispatcher().addVisibilityListener(showListener);

		BallRotationUpdater rotationUpdater = new BallRotationUpdater(this);
		outerBall.setPreDrawCallback(rotationUpdater);

		OuterBallDrawer ballDrawer = new OuterBallDrawer(this);
		outerBall.setDrawCallback(ballDrawer);

		addLayer(outerBall);
	}

	private void buildLightRay()
	{
		lightRay = new ObjModelNode(host, "model_light_ray");
		lightRay.setTextureName("light_ray_texture");

		lightRay.setUniformScale(3.5f);
		lightRay.setAlpha(0);

		RayRotationUpdater rayUpdater = new RayRotationUpdater(this);
		lightRay.setPreDrawCallback(rayUpdater);

		RayIconDragListener rayDragListener = new RayIconDragListener(this);
		host.getEventDispatcher().addIconDragListener(rayDragListener);

		addLayer(lightRay);
	}

	private void buildLightTails()
	{
		tailTopNode = new OrbitNode(host, com.cmcm.gl.engine.util.display.DisplayUtil.scaleFromXxhdpi(460),
				"light_tail_texture");
		tailTopNode.setSpeedX(4.8f);
		tailTopNode.setSpeedZ(0.8f);

		addLayer(tailTopNode);

		tailBottomNode = new OrbitNode(host, com.cmcm.gl.engine.util.display.DisplayUtil.scaleFromXxhdpi(460),
				"light_tail_texture");
		tailBottomNode.setSpeedX(3.2f);
		tailBottomNode.setSpeedZ(0.53f);

		addLayer(tailBottomNode);
	}

	@Override
	public void pushState(int width, int height, float alpha)
	{
		float unit = width / 1032.0f;

		tween.step();

		outerBall.setScaleUnit(unit);
		lightRay.setScaleUnit(unit);
		if (pulseActive)
		{
			float value;
			// At frame 40 the pulse holds at its peak instead of advancing, i.e. scale 1.3 and ray
			// alpha 255 until the drag ends.
			if (pulseFrame == 40)
			{
				value = 1.0f;
			}
			else
			{
				// E.g. frame 20 gives a progress of 0.5, which the ease curve maps to the scale
				// factor.
				float progress = pulseFrame / 40.0f;
				value = com.cmcm.gl.engine.util.anim.easing.EaseCurve.getInterpolation(progress);
				pulseFrame++;
			}

			float scale = 1.0f + 0.3f * value;
			outerBall.getScale().set(scale, scale, scale);
			lightRay.getScale().set(scale, scale, scale);
			// Fade in light ray synchronized with flick animation
			lightRay.setAlpha(value * 255);
		}
		else
		{
			// Fade out flick animation when finished
			float current = outerBall.getScale().x;
			float target = 1.0f;
			final float smoothing = 0.2f;

			// Moves 20% of the way each frame, e.g. 1.3 to 1.24 to 1.192, and snaps to 1 once
			// within 0.005 so that the value settles.
			float newScale = current + (target - current) * smoothing;

			if (Math.abs(target - newScale) < 0.005)
			{
				newScale = target;
			}

			outerBall.getScale().set(newScale, newScale, newScale);
			lightRay.getScale().set(newScale, newScale, newScale);
			float currentAlpha = lightRay.getAlpha();
			float targetAlpha = 0.0f;
			// Ray alpha decays the same way, e.g. 255 to 204 to 163.2, and snaps to 0 once within
			// 0.5.
			float smoothedAlpha = currentAlpha + (targetAlpha - currentAlpha) * smoothing;

			if (Math.abs(targetAlpha - smoothedAlpha) < 0.5f)
			{
				smoothedAlpha = targetAlpha;
			}

			lightRay.setAlpha(smoothedAlpha);
		}

		// Each tail is drawn twice per frame: first in blend mode 1 at 100 times the scene alpha,
		// then in blend mode 0 at 255 times it. A tail is stepped only after its second draw, so
		// both passes share one position.
		float tailAlpha = 100.0f * alpha;
		tailTopNode.setBlendMode(1);
		tailTopNode.setAlpha(tailAlpha);
		tailTopNode.dispatchDraw();

		tailBottomNode.setBlendMode(1);
		tailBottomNode.setAlpha(tailAlpha);
		tailBottomNode.dispatchDraw();

		// The ball and the ray are drawn between the two tail passes.
		outerBall.dispatchDraw();
		outerBall.setAlpha(255f * alpha);
		lightRay.dispatchDraw();

		float ballAlpha1 = 255.0f * alpha;


		tailTopNode.setBlendMode(0);
		tailTopNode.setAlpha(ballAlpha1);
		tailTopNode.dispatchDraw();
		tailTopNode.step();

		tailBottomNode.setBlendMode(0);
		tailBottomNode.setAlpha(ballAlpha1);
		tailBottomNode.dispatchDraw();
		tailBottomNode.step();
	}

	public void init()
	{
		buildOuterBall();
		buildLightRay();
		buildLightTails();

		// Created after the build methods; RayTiltListener, registered below, sets its target.
		tween = new CriticalSpringFunction();
		tween.setSpeed(0.175f);

		PulseIconDragListener pulseListener = new PulseIconDragListener(this);
		host.getEventDispatcher().addIconDragListener(pulseListener);

		RayTiltListener sensorListener = new RayTiltListener(this);
		host.getEventDispatcher().registerTarget(sensorListener, Sensor.TYPE_GRAVITY);
	}
}
