/*
 * Runs a fixed pool of sprite particles as a scene group, with settings chosen by a named preset.
 * start() applies the preset and builds one ParticleGrid sized to particleCount, then hides every
 * particle. After that, each update() (while running) or emitTick() scans the grid and moves
 * particles with no driver, or with a finished or just-done driver, into freeParticles. It then
 * hands fresh ParticleDriver controllers to free particles. activeCount tracks launched drivers
 * not yet reclaimed. Setters only store values, which new drivers pick up, but start() reapplies
 * the preset over any field the preset sets.
 */
package com.engine.parser.particle;

import com.cmcm.gl.engine.util.Color;
import com.cmcm.gl.engine.scene.object3d.ObjectGroup;
import com.cmcm.gl.particle.Particle;
import com.cmcm.gl.particle.ParticleGrid;
import com.cmcm.gl.engine.util.display.DisplayUtil;
import com.engine.parser.render.effect.common.RandomUtil;

import java.util.ArrayList;

/**************************************************************
 * PresetParticleEmitter 粒子引擎
 **************************************************************/
public class PresetParticleEmitter extends ObjectGroup
{
	/**
	 * Read once when the class is initialized, so presets size their areas from the screen size at
	 * that moment.
	 */
	private static int screenWidth = DisplayUtil.width;
	private static int screenHeight = DisplayUtil.height;
	/**
	 * Frames since the last launch attempt; start() and each reached interval reset it to 0.
	 */
	private int frameCounter;
	/**
	 * Passed to each new driver's setRandomX, while scaleEnd goes to setRandomY.
	 */
	private float scaleStart;
	private float scaleEnd;
	private float spinStart;
	private float spinEnd;
	/**
	 * start() sets this, but the "emitter" preset clears it again, so that preset is driven only
	 * through emitTick().
	 */
	private boolean running;
	private String effectName;
	/**
	 * Pool size: the grid is built with this many particles, scans cover this many, and update()
	 * stops launching once activeCount reaches it.
	 */
	private int particleCount;
	/**
	 * Frames between launch attempts; 0 makes every frame an attempt.
	 */
	private int emitInterval;
	/**
	 * Chance, per attempt in update(), that a particle is launched; emitTick() ignores it.
	 */
	private float emitChance;
	private int particleLife;
	private float lifeVariance;
	private float driftXMin;
	private float driftXMax;
	private float driftYMin;
	private float driftYMax;
	private float accelX;
	private float accelY;
	private int spriteWidth;
	private int spriteHeight;
	private float emitWidth;
	private float emitHeight;
	private float initialScale;
	private float initialScaleJitter;
	private float endScale;
	private float endScaleJitter;
	private float fadeStart;
	private float fadeEnd;
	private float spin;
	private float tiltMin;
	private float tiltMax;
	private Color startColor;
	private Color endColor;
	private float emitXRatio;
	private float emitYRatio;
	private boolean uniformSpread;
	private boolean alternateFlip;
	/**
	 * Raised on each launch and lowered only in the isDone branch of isParticleFree.
	 */
	private int activeCount;
	private ParticleGrid particleGroup;
	private float emitXMin;
	private float emitXMax;
	private float emitYMin;
	private float emitYMax;
	private float velocityXMin;
	private float velocityXMax;
	private int emitPerFrame;
	/**
	 * Particles ready for a new driver; launches take from the front, and the contains check in
	 * emitParticles keeps entries unique.
	 */
	private ArrayList freeParticles;

	public PresetParticleEmitter(String name)
	{
		this.effectName = name;
		this.particleCount = 2;
		this.emitInterval = 0;
		this.emitChance = 1.0F;
		this.particleLife = 0;
		this.lifeVariance = 0.0F;
		this.driftXMin = 0.0F;
		this.driftXMax = 0.0F;
		this.driftYMin = 0.0F;
		this.driftYMax = 0.0F;
		this.accelX = 0.0F;
		this.accelY = 0.0F;
		this.spriteWidth = 0;
		this.spriteHeight = 0;
		this.emitWidth = 0.0F;
		this.emitHeight = 0.0F;
		this.initialScale = 1.0F;
		this.initialScaleJitter = 0.0F;
		this.endScale = 1.0F;
		this.endScaleJitter = 0.0F;
		this.fadeStart = 0.0F;
		this.fadeEnd = 0.0F;
		this.spin = 0.0F;
		this.tiltMin = 0.0F;
		this.tiltMax = 0.0F;
		this.startColor = new Color(255, 255, 255, 0);
		this.endColor = new Color(255, 255, 255, 0);
		// This later assignment replaces the 0 set above, so the emission area defaults to 40 by
		// 40.
		this.emitWidth = 40.0F;
		this.emitXRatio = 0.0F;
		this.emitHeight = 40.0F;
		this.emitYRatio = 0.0F;
		this.uniformSpread = false;
		this.alternateFlip = false;
		this.activeCount = 0;
		this.particleGroup = null;
		this.emitXMin = 0.0F;
		this.emitXMax = 0.0F;
		this.emitYMin = 0.0F;
		this.emitYMax = 0.0F;
		this.velocityXMin = 0.0F;
		this.velocityXMax = 0.0F;
		this.emitPerFrame = 0;
		this.freeParticles = new ArrayList();
	}

	/**
	 * A particle with no controller has never been launched and counts as free. The finished test
	 * comes before the done test, so a driver already finished here is not counted off activeCount
	 * a second time.
	 */
	private boolean isParticleFree(Particle particle)
	{
		ParticleDriver controller = (ParticleDriver) particle.getController();
		boolean free = false;
		if(controller == null)
		{
			free = true;
		} else if(controller.isFinished())
		{
			free = true;
		} else if(controller.isDone())
		{
			// Finishing the driver before freeing the particle moves it to the finished state, so
			// later scans take the earlier branch.
			controller.finish();
			--this.activeCount;
			free = true;
		}

		return free;
	}

	/**
	 * effectName must be non-null, since equals is called on it; an unknown name leaves every
	 * field as it was.
	 */
	private void applyPreset()
	{
		if(this.effectName.equals("halo"))
		{
			this.presetHalo();
		} else if(this.effectName.equals("fadinglight_default"))
		{
			this.presetFadingLightDefault();
		} else if(this.effectName.equals("fadinglight_white"))
		{
			this.presetFadingLightWhite();
		} else if(this.effectName.equals("fadinglight_blue"))
		{
			this.presetFadingLightBlue();
		} else if(this.effectName.equals("star"))
		{
			this.presetStar();
		} else if(this.effectName.equals("heart"))
		{
			this.presetHeart();
		} else if(this.effectName.equals("dandelion"))
		{
			this.presetDandelion();
		} else if(this.effectName.equals("emitter"))
		{
			this.presetEmitter();
		}

	}

	private void presetEmitter()
	{
		this.emitInterval = 0;
		this.emitChance = 1.0F;
		this.startColor = new Color(255, 255, 255, 255);
		// Particles read this alpha on their 0..255 scale, which the constructor stores as 1.
		this.startColor.alpha = 255;
		this.particleLife = 30;
		this.emitPerFrame = 1;
		this.running = false;
	}

	/**
	 * Origins span the whole screen centred on 0. For example, a 1080-wide screen gives emitXMin
	 * -540, emitXMax 540 and emitWidth 432.
	 */
	private void presetHalo()
	{
		this.particleCount = 12;
		this.emitChance = 0.05F;
		// Alpha is changed on the existing Color object, so a Color passed to setStartColor or
		// setEndColor is altered too.
		this.startColor.alpha = 0;
		this.endColor.alpha = 0;
		this.particleLife = 180;
		this.lifeVariance = 0.3F;
		this.driftYMin = 0.0F;
		this.driftYMax = 1.5F;
		this.emitXMin = -screenWidth / 2.0F;
		this.emitXMax = screenWidth / 2.0F;
		this.emitYMin = -screenHeight / 2.0F;
		this.emitYMax = screenHeight / 2.0F;
		this.spriteWidth = 60;
		this.spriteHeight = 60;
		this.scaleStart = 1.0F;
		this.scaleEnd = 0.75F;
		// The int cast truncates, so a 1081-wide screen gives 432.4, stored as 432.
		this.emitWidth = (int) (0.4F * screenWidth);
		this.emitHeight = this.emitWidth;
		this.emitXRatio = 0.5F;
		this.emitYRatio = 0.5F;
		this.uniformSpread = true;
	}

	/**
	 * Builds on the halo preset, then sets more particles, a smaller area (0.06 × 1080 = 64.8,
	 * stored as 64), zero scale values and no vertical drift.
	 */
	private void presetStar()
	{
		this.presetHalo();
		this.particleCount = 20;
		this.emitWidth = (int) (0.06F * screenWidth);
		this.emitHeight = this.emitWidth;
		this.scaleStart = 0.0F;
		this.scaleEnd = 0.0F;
		this.driftYMin = 0.0F;
		this.driftYMax = 0.0F;
	}

	/**
	 * Matches the default fading-light preset exactly.
	 */
	private void presetFadingLightBlue()
	{
		this.presetFadingLightDefault();
	}

	/**
	 * Starts from the default fading-light preset, then runs a single particle with a 30-frame
	 * life.
	 */
	private void presetFadingLightWhite()
	{
		this.presetFadingLightDefault();
		this.particleCount = 1;
		this.particleLife = 30;
	}

	/**
	 * Covers the full screen size but leaves the origin ranges untouched, so origins come from
	 * whatever emitXMin..emitYMax already hold (0 by default).
	 */
	private void presetFadingLightDefault()
	{
		this.particleCount = 2;
		this.emitWidth = screenWidth;
		this.emitHeight = screenHeight;
		this.startColor.alpha = 0;
		this.endColor.alpha = 255;
		this.emitInterval = 24;
		this.particleLife = 156;
		this.spriteWidth = 48;
		this.spriteHeight = 48;
		// Makes emitParticles turn every odd-index particle by 180 degrees.
		this.alternateFlip = true;
	}

	private void presetHeart()
	{
		this.particleCount = 15;
		this.tiltMin = -15.0F;
		this.tiltMax = 15.0F;
		this.startColor.alpha = 0;
		this.endColor.alpha = 255;
		this.particleLife = 240;
		this.lifeVariance = 0.3F;
		this.emitXMin = -screenWidth / 2.0F;
		this.emitXMax = screenWidth / 2.0F;
		this.emitYMin = -screenHeight / 2.0F;
		this.emitYMax = screenHeight / 2.0F;
		this.driftXMin = -2.0F;
		this.driftXMax = 2.0F;
		this.driftYMin = 1.0F;
		this.driftYMax = 4.0F;
		this.spriteWidth = 30;
		this.spriteHeight = 30;
		// For example, a 1080-wide screen gives an area of 216 by 216.
		this.emitWidth = (int) (0.2F * screenWidth);
		this.emitHeight = this.emitWidth;
		this.emitXRatio = 0.75F;
		this.emitYRatio = 0.75F;
		this.uniformSpread = true;
	}

	private void presetDandelion()
	{
		this.particleCount = 30;
		this.tiltMin = -30.0F;
		this.tiltMax = 30.0F;
		this.startColor.alpha = 0;
		this.endColor.alpha = 255;
		this.particleLife = 180;
		this.lifeVariance = 0.3F;
		this.emitXMin = -screenWidth / 2.0F;
		// Origins are limited to the left half of the screen, while driftX stays positive from 1
		// to 4.
		this.emitXMax = 0.0F;
		this.emitYMin = -screenHeight / 2.0F;
		this.emitYMax = screenHeight / 2.0F;
		this.driftXMin = 1.0F;
		this.driftXMax = 4.0F;
		this.driftYMin = -1.5F;
		this.driftYMax = 1.5F;
		this.spriteWidth = 30;
		this.spriteHeight = 30;
		this.emitWidth = (int) (0.15F * screenWidth);
		this.emitHeight = this.emitWidth;
		this.emitXRatio = 0.5F;
		this.emitYRatio = 0.5F;
		this.uniformSpread = true;
	}

	// collects particles whose controller is absent or finished into the free list
	private void emitParticles()
	{
		// Runs each frame before any launch, so particles freed this frame can be reused at once.
		for(int index = 0; index < this.particleCount; ++index)
		{
			Particle particle = this.particleGroup.getParticle(index);
			if(!this.freeParticles.contains(particle))
			{
				// The flip is applied on each scan to every odd-index particle that is not yet in
				// the free list.
				if(this.alternateFlip && index % 2 == 1)
				{
					particle.setRotationZ(180.0F);
				}

				if(this.isParticleFree(particle))
				{
					this.freeParticles.add(particle);
				}
			}
		}

	}

	/**
	 * Launches at most one particle per call; with an empty free list it does nothing.
	 */
	private void launchParticle()
	{
		if(this.freeParticles.size() != 0)
		{
			Particle particle = (Particle) this.freeParticles.get(0);
			ParticleDriver controller = this.createParticle();
			particle.setController(controller);
			// reset() runs only after the driver is attached to its particle.
			controller.reset();
			++this.activeCount;
			this.freeParticles.remove(0);
		}

	}

	/**
	 * Each call draws fresh random values from the current settings, so setters change only
	 * particles launched afterwards.
	 */
	private ParticleDriver createParticle()
	{
		int width = (int) RandomUtil.randomVariance(this.emitWidth, this.emitXRatio);
		// With uniformSpread the height copies the width, which makes a square; otherwise it is
		// drawn on its own from emitHeight and emitYRatio.
		int height = width;
		if(!this.uniformSpread)
		{
			height = (int) RandomUtil.randomVariance(this.emitHeight, this.emitYRatio);
		}

		ParticleDriver controller = new ParticleDriver();
		controller.setLifetime((int) RandomUtil.randomVariance(this.particleLife, this.lifeVariance));
		controller.setStartColor(this.startColor);
		controller.setEndColor(this.endColor);
		controller.setScale(RandomUtil.randomVariance(this.initialScale, this.initialScaleJitter));
		controller.setEndScale(RandomUtil.randomVariance(this.endScale, this.endScaleJitter));
		controller.setSpeedX(RandomUtil.randomRange(this.driftXMin, this.driftXMax));
		controller.setSpeedY(RandomUtil.randomRange(this.driftYMin, this.driftYMax));
		controller.setSpeedZ(RandomUtil.randomRange(this.velocityXMin, this.velocityXMax));
		// The sprite size fields feed the start delay and the fade-out frame count. For example,
		// the fading-light presets give both a value of 48.
		controller.setStartDelay(this.spriteWidth);
		controller.setFadeOutFrames(this.spriteHeight);
		controller.setOriginX(RandomUtil.randomRange(this.emitXMin, this.emitXMax));
		controller.setOriginY(RandomUtil.randomRange(this.emitYMin, this.emitYMax));
		// The Z origin and the Z speed are both drawn from the velocityXMin..velocityXMax range.
		controller.setOriginZ(RandomUtil.randomRange(this.velocityXMin, this.velocityXMax));
		controller.setRotation(RandomUtil.randomRange(this.tiltMin, this.tiltMax));
		controller.setWidth(width);
		controller.setHeight(height);
		controller.setRandomX(this.scaleStart);
		controller.setRandomY(this.scaleEnd);
		// fadeStart, fadeEnd and spin become the driver's X, Y and Z acceleration.
		controller.setAccelX(this.fadeStart);
		controller.setAccelY(this.fadeEnd);
		controller.setAccelZ(this.spin);
		return controller;
	}

	public void setEndScale(float value)
	{
		this.endScale = value;
	}

	public void setEndScaleJitter(float value)
	{
		this.endScaleJitter = value;
	}

	public void setFadeStart(float value)
	{
		this.fadeStart = value;
	}

	public void setFadeEnd(float value)
	{
		this.fadeEnd = value;
	}

	public void setSpin(float value)
	{
		this.spin = value;
	}

	public void setScaleStart(float value)
	{
		this.scaleStart = value;
	}

	public void setScaleEnd(float value)
	{
		this.scaleEnd = value;
	}

	public void setSpinStart(float value)
	{
		this.spinStart = value;
	}

	public void setSpinEnd(float value)
	{
		this.spinEnd = value;
	}

	public void setVelocityXMin(float value)
	{
		this.velocityXMin = value;
	}

	public void setVelocityXMax(float value)
	{
		this.velocityXMax = value;
	}

	public void setAccelX(float value)
	{
		this.accelX = value;
	}

	public void setAccelY(float value)
	{
		this.accelY = value;
	}

	@Override
	public void update()
	{
		boolean noLaunch = false;
		// The group's own update runs first, whether or not the emitter is running.
		super.update();
		if(this.running)
		{
			this.emitParticles();
			boolean shouldLaunch = noLaunch;
			// With emitInterval 24, the first attempt comes on the 25th update after start(), and
			// later attempts come every 24 updates after that.
			if(this.frameCounter >= this.emitInterval)
			{
				this.frameCounter = 0;
				shouldLaunch = noLaunch;
				// When the pool is already fully active, the attempt passes without a launch.
				if(this.activeCount < this.particleCount)
				{
					shouldLaunch = RandomUtil.randomChance(this.emitChance);
				}
			}

			++this.frameCounter;
			if(shouldLaunch)
			{
				this.launchParticle();
			}
		}

	}

	/**
	 * particleGroup must already exist, from start() or prepare(); particles that were never
	 * launched are skipped.
	 */
	public void pauseParticles()
	{
		for(int index = 0; index < this.particleCount; ++index)
		{
			Particle particle = this.particleGroup.getParticle(index);
			if(particle.getController() != null)
			{
				((ParticleDriver) particle.getController()).setPaused(true);
			}
		}

	}

	/**
	 * The reference is kept, so start() and prepare() will not add the group back.
	 */
	public void detachGroup()
	{
		this.removeChild(this.particleGroup);
	}

	public void setEmitChance(float value)
	{
		this.emitChance = value;
	}

	public void setParticleCount(int value)
	{
		// The old group is dropped, with its free and live particles, so that the next start() or
		// prepare() builds one sized to the new count. A running emitter is restarted at once,
		// which also reapplies the preset.
		this.particleCount = value;
		if(this.particleGroup != null)
		{
			this.removeChild(this.particleGroup);
			this.particleGroup = null;
			this.freeParticles.clear();
			this.activeCount = 0;
		}

		if(this.running)
		{
			this.start();
		}

	}

	public void setEndColor(Color value)
	{
		this.endColor = value;
	}

	public void setUniformSpread(boolean value)
	{
		this.uniformSpread = value;
	}

	public void setLifeVariance(float value)
	{
		this.lifeVariance = value;
	}

	public void setEmitInterval(int value)
	{
		this.emitInterval = value;
	}

	public void setStartColor(Color value)
	{
		this.startColor = value;
	}

	public void setEffectName(String value)
	{
		this.effectName = value;
	}

	public void setAlternateFlip(boolean value)
	{
		this.alternateFlip = value;
	}

	public void setEmitXMin(float value)
	{
		this.emitXMin = value;
	}

	public void setParticleLife(int value)
	{
		this.particleLife = value;
	}

	public void setEmitXMax(float value)
	{
		this.emitXMax = value;
	}

	public void setSpriteWidth(int value)
	{
		this.spriteWidth = value;
	}

	public void setEmitYMin(float value)
	{
		this.emitYMin = value;
	}

	public void setEmitYMax(float value)
	{
		this.emitYMax = value;
	}

	public void setDriftXMin(float value)
	{
		this.driftXMin = value;
	}

	public void setSpriteHeight(int value)
	{
		this.spriteHeight = value;
	}

	public void setDriftXMax(float value)
	{
		this.driftXMax = value;
	}

	public void setEmitPerFrame(int value)
	{
		this.emitPerFrame = value;
	}

	public void setDriftYMin(float value)
	{
		this.driftYMin = value;
	}

	public void setDriftYMax(float value)
	{
		this.driftYMax = value;
	}

	public void setTiltMin(float value)
	{
		this.tiltMin = value;
	}

	public void setTiltMax(float value)
	{
		this.tiltMax = value;
	}

	public void setEmitWidth(float value)
	{
		this.emitWidth = value;
	}

	public void setEmitXRatio(float value)
	{
		this.emitXRatio = value;
	}

	public void setEmitHeight(float value)
	{
		this.emitHeight = value;
	}

	public void setEmitYRatio(float value)
	{
		this.emitYRatio = value;
	}

	public void setInitialScale(float value)
	{
		this.initialScale = value;
	}

	public void setInitialScaleJitter(float value)
	{
		this.initialScaleJitter = value;
	}

	/**
	 * Each call reapplies the preset, so values set earlier through setters are overwritten for
	 * every field the preset sets.
	 */
	public void start()
	{
		this.running = true;
		this.applyPreset();
		if(this.particleGroup == null)
		{
			this.particleGroup = new ParticleGrid(this.particleCount);
			this.addChild(this.particleGroup);
		}

		// Depth writes are turned off for the whole particle group.
		this.particleGroup.setDepthMask(Boolean.valueOf(false));
		this.frameCounter = 0;

		// Every pooled particle starts invisible until a driver is attached to it.
		for(int index = 0; index < this.particleCount; ++index)
		{
			this.particleGroup.getParticle(index).setAlpha(0.0F);
		}

	}

	/**
	 * Builds the grid without applying a preset or starting, and copies this group's texture only
	 * when the grid has none.
	 */
	public void prepare()
	{
		if(this.particleGroup == null)
		{
			this.particleGroup = new ParticleGrid(this.particleCount);
			this.addChild(this.particleGroup);
		}

		if(this.particleGroup.getTexture() == null && this.getTexture() != null)
		{
			this.particleGroup.setTexture(this.getTexture());
		}

	}

	/**
	 * Unlike update(), this ignores running, emitChance and the activeCount cap, so launches are
	 * limited only by free particles. The counter rises before the test, so with emitInterval 24
	 * the launches come on the 24th, 48th and later calls; an interval of 0 or 1 launches on every
	 * call.
	 */
	public void emitTick()
	{
		this.emitParticles();
		++this.frameCounter;
		if(this.frameCounter >= this.emitInterval)
		{
			for(int index = 0; index < this.emitPerFrame; ++index)
			{
				this.launchParticle();
			}

			this.frameCounter = 0;
		}

	}

	/**
	 * Needs particleGroup to exist, just as pauseParticles does.
	 */
	public void resumeParticles()
	{
		for(int index = 0; index < this.particleCount; ++index)
		{
			Particle particle = this.particleGroup.getParticle(index);
			if(particle.getController() != null)
			{
				((ParticleDriver) particle.getController()).setPaused(false);
			}
		}

	}
}
