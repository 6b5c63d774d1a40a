/*
 * Drives one particle frame by frame: reset places the target at the origin with the configured
 * size, rotation, start alpha and scale, and each later step adds acceleration to velocity and
 * velocity to position. Origin, size, rotation and speeds are read only by reset, so they take
 * effect on the first step or on a later reset, while accelerations and the phase lengths are read
 * on every step. Frame counts split the particle's life into a fade-in of startDelay frames, a
 * hold, and a fade-out of fadeOutFrames frames that ends at lifetime. At the end the particle
 * becomes transparent and done, and leaving the screen bounds ends it early in the same way.
 */
package com.engine.parser.particle;

import com.cmcm.gl.engine.util.Color;
import com.cmcm.gl.particle.Particle;
import com.cmcm.gl.animation.driver.Driver;
import com.engine.parser.render.effect.common.RandomUtil;
import com.cmcm.gl.engine.wallpaper.display.ScreenSize;

  public class ParticleDriver extends Driver {
        /**
         * Spawn point that reset moves the target to; originX also decides which way a newly drawn
         * random X velocity points.
         */
        private float originX;
        private float originY;
        private float originZ;
        /**
         * Size given to the target in reset, 30 by default.
         */
        private int width;
        private int height;
        /**
         * Frame count at which the particle ends; the fade-out occupies its last fadeOutFrames
         * frames.
         */
        private int lifetime;
        private int startDelay; /* Number of frames the fade 'in' lasts */
        private int fadeOutFrames; /* Number of frames until the particle completely fades 'out' */

        private float size;
        /**
         * Z rotation set on the target in reset.
         */
        private float rotation;
        /**
         * Initial per-frame velocity, which reset copies into velocityX, velocityY and velocityZ.
         */
        private float speedX;
        private float speedY;
        private float speedZ;
        /**
         * Only its alpha is read: reset gives the target this alpha, and the fades run between it
         * and 255.
         */
        private Color startColor;
        private Color endColor;
        /**
         * scale is the target's scale after reset and the level the fade-out returns to; endScale
         * is the level the fade-in heads toward.
         */
        private float scale;
        private float endScale;
        /**
         * A non-zero randomX turns on the random X velocity draw every 60 frames; both values are
         * passed to RandomUtil.randomRange.
         */
        private float randomX;
        private float randomY;
        private float spin;
        private float drift;
        /**
         * Added to velocity on every moving step, so a constant accelY of 0.5 raises velocityY by
         * 0.5 each frame.
         */
        private float accelX;
        private float accelY;
        private float accelZ;

        /**
         * Current per-frame velocity, changed by acceleration and by the random X draw.
         */
        private float velocityX;
        private float velocityY;
        private float velocityZ;

        /**
         * Counts the steps since reset, leaving out the step that ran reset; its value selects the
         * fade-in, hold or fade-out phase.
         */
        private int frame;
        private Particle particle;

        private float delay;
        private boolean done;
        private boolean finished;
        /**
         * False until the first step has run reset. Reset sets it back to false, so the step after
         * an outside reset call runs reset again.
         */
        private boolean initialized;
        /**
         * While true, step returns at once and frame does not advance, so the particle keeps its
         * position and alpha.
         */
        private boolean paused;

        /* Particle defaults */
        {
            originX = 0;
            originY = 0;
            originZ = 0;
            width = 30;
            height = 30;
            lifetime = 0;
            startDelay = 0;
            fadeOutFrames = 0;

            size = 0;
            rotation = 0;
            speedX = speedY = speedZ = 0;
            // With alpha 0, a particle built with the defaults starts transparent after reset.
            startColor = new Color(255, 255, 255, 0);
            endColor = new Color(255, 255, 255, 0);
            scale = 1;
            endScale = 1;
            randomX = randomY = 0;
            spin = 0;
            drift = 0;
            accelX = accelY = accelZ = 0;
            // The speeds are still zero here, so the velocities start at zero; reset copies the
            // configured speeds in later.
            velocityX = speedX;
            velocityY = speedY;
            velocityZ = speedZ;

            /* Additional fields */
            frame = 0;
            particle = getTarget();

            done = false;
            finished = false;
            initialized = false;

            paused = false;
        }

        public ParticleDriver() {
        }

        /**
         * Applies one frame of the fade 'in' or 'out' effect.
         *
         * @param elapsedFrames Frame position within the current phase; not used
         * @param frames The number of frames to fade
         * @param fadeIn Whether this is a 'fade in' effect
         */
        private void animateParticle(int elapsedFrames, int frames, boolean fadeIn) {
            float targetAlpha = 255;
            float targetScale = endScale;
            float delta = 0;
            float deltaScale = 0;

            float startAlpha = startColor.alpha;
            float alpha = 255;
            float scale = 1;

            // With start alpha 0 and startDelay 10, each fade-in frame adds 25.5, reaching 255
            // after ten frames; a fadeOutFrames of 20 then subtracts 12.75 per frame back down to
            // 0.
            if (fadeIn) {
                targetAlpha = startAlpha;
                targetScale = this.scale;
                scale = endScale;
            } else {
                scale = this.scale;
                alpha = startAlpha;
                targetAlpha = 255;
            }

            // The fade-in raises alpha from startColor.alpha to 255 and the fade-out lowers it from
            // 255 back to startColor.alpha, in equal steps over frames. Example: (255 - 0) / 10
            // gives 25.5 per frame. Scale likewise goes from the start scale to the end scale and
            // back.
            delta = (alpha - targetAlpha) / frames;
            deltaScale = (scale - targetScale) / frames;

            // The steps are added to the target's current values rather than assigned, so they
            // land on their targets only when every frame of a phase runs, starting from the
            // values reset set.
            particle.setAlpha(particle.getAlpha() + delta);
            particle.setScaleX(particle.getScaleX() + deltaScale);
            particle.setScaleY(particle.getScaleY() + deltaScale);
            particle.setScaleZ(particle.getScaleZ() + deltaScale);
        }

        /* Determines whether the current particle position is out of view */
        private boolean isOutOfBounds(float positionX, float positionY) {
            // Positions count from the screen centre: on a 1080-wide screen, x is in view from
            // -540 to 540 inclusive, and the halves use integer division.
            int screenWidth = ScreenSize.width;
            int screenHeight = ScreenSize.height;

            boolean outOfBounds = false;
            outOfBounds = positionX < -screenWidth/2 || positionX > screenWidth/2;
            outOfBounds = outOfBounds || (positionY < -screenHeight/2 || positionY > screenHeight/2);
            return outOfBounds;
        }

        @Override
        public void step() {
            // Pause is checked first, so a paused driver neither initializes nor counts a frame.
            if (paused) {
                return ;
            }

            if (done) {
                return ;
            }

            // The first step after construction or reset only places the particle; movement starts
            // on the next step, at frame 0.
            if (!initialized) {
                reset();
                initialized = true;
                return ;
            }

            // Read again on every step, so the driver works on whatever getTarget returns now.
            particle = getTarget();

            // The bounds test uses the position from before this frame's move, so a particle that
            // moves out of view is hidden on the following step.
            if (isOutOfBounds(particle.getPositionX(), particle.getPositionY())) {
                done = true;
                particle.setAlpha(0);
                return ;
            }

            /* Every 60 frames, maybe pick a new random x velocity */
            if (randomX != 0 && frame % 60 == 0) {
                // Even when the 60-frame check passes, a new velocity is drawn only half the time.
                // Its sign is flipped when the particle is at or right of originX, and accelX is
                // still added below in the same frame.
                if (RandomUtil.randomChance(0.5f)) {
                    velocityX = RandomUtil.randomRange(randomX, randomY);
                    if (particle.getPositionX() >= originX)
                        velocityX = -velocityX;
                }
            }

            // Set velocities
            velocityX += accelX;
            // Velocity is updated before position, so speedY 2 with accelY 0.5 moves the particle
            // 2.5 on the first moving step and 3 on the next.
            velocityY += accelY;
            velocityZ += accelZ;
            particle.setPositionX(particle.getPositionX() + velocityX);
            particle.setPositionY(particle.getPositionY() + velocityY);
            particle.setPositionZ(particle.getPositionZ() + velocityZ);

            // Reduces to lifetime - fadeOutFrames: a lifetime of 100 with fadeOutFrames 20 starts
            // the fade-out at frame 80.
            int fadeOutBeginFrame = startDelay + (lifetime - (startDelay + fadeOutFrames));

            // The fade-in covers frames 0 to startDelay - 1, so a startDelay of zero skips it and
            // animateParticle never gets zero frames. This branch is tested first, so it wins if
            // startDelay reaches past fadeOutBeginFrame.
            if (frame < startDelay) {
                int frame0 = startDelay - frame;
                animateParticle(frame0, startDelay, true);
            } else if (frame >= startDelay && frame < fadeOutBeginFrame) {
                /* Do nothing */
            } else {
                // The fade-out runs fadeOutFrames steps, up to frame lifetime - 1, and frame
                // lifetime ends the particle.
                if (frame < lifetime) {
                    int frame0 = frame - (fadeOutBeginFrame);
                    // Reached only when frame is at least lifetime - fadeOutFrames and below
                    // lifetime, so fadeOutFrames is positive here.
                    animateParticle(frame0, fadeOutFrames, false);
                } else {
                    // With the defaults of lifetime 0 and fadeOutFrames 0, frame 0 already lands
                    // here, so the particle moves one step and then ends.
                    done = true;
                    particle.setAlpha(0);
                }
            }
            // Steps that return early (paused, done, initializing or out of bounds) do not advance
            // frame.
            frame++;
        }

        public void setOriginX(float originX) {
            this.originX = originX;
        }

        /**
         * Read on every step, so a change alters the current particle's phases.
         */
        public void setLifetime(int lifetime) {
            this.lifetime = lifetime;
        }

        /**
         * Stores the given object itself; its alpha is read by reset and by every fade frame.
         */
        public void setStartColor(Color startColor) {
            this.startColor = startColor;
        }

        /**
         * Pausing freezes frame and position, and unpausing resumes where it stopped.
         */
        public void setPaused(boolean paused) {
            this.paused = paused;
        }

        public void setOriginY(float originY) {
            this.originY = originY;
        }

        public void setEndColor(Color endColor) {
            this.endColor = endColor;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        /**
         * Puts the target back in its spawn state and clears frame, done, finished and
         * initialized; because initialized is cleared, the next step repeats this reset before
         * moving.
         */
        public void reset() {
            Particle target = getTarget();

            target.setWidth(width);
            target.setHeight(height);
            target.setRotationZ(rotation);
            velocityX = speedX;
            velocityY = speedY;
            velocityZ = speedZ;
            target.setPositionX(originX);
            target.setPositionY(originY);
            target.setPositionZ(originZ);
            target.setAlpha((float) startColor.alpha);
            target.setScaleX(scale);
            target.setScaleY(scale);
            target.setScaleZ(scale);

            frame = 0;
            done = false;
            finished = false;
            initialized = false;
        }

        public void setDelay(float delay) {
            this.delay = delay;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        /**
         * Only isFinished reports this flag; done is what makes step stop.
         */
        public void finish() {
            finished = true;
        }

        public void setRandomX(float randomX) {
            this.randomX = randomX;
        }

        /**
         * The particle keeps moving during these frames while it fades in.
         */
        public void setStartDelay(int delay) {
            this.startDelay = delay;
        }

        public void setSpin(float spin) {
            this.spin = spin;
        }

        /**
         * Zero skips the fade-out, so the particle ends abruptly at lifetime.
         */
        public void setFadeOutFrames(int fadeOutFrames) {
            this.fadeOutFrames = fadeOutFrames;
        }

        public boolean isPaused() {
            return paused;
        }

        /**
         * Read on every moving step, so a change applies mid-flight, unlike the speeds.
         */
        public void setAccelX(float accel) {
            this.accelX = accel;
        }

        /**
         * True once the particle has left view or reached lifetime, until reset clears it.
         */
        public boolean isDone() {
            return done;
        }

        public void setAccelY(float accelY) {
            this.accelY = accelY;
        }

        public boolean isFinished() {
            return finished;
        }

        /**
         * Copied into the velocity only by reset, so a change shows after the next reset.
         */
        public void setSpeedX(float speedX) {
            this.speedX = speedX;
        }

        public void setSpeedY(float speedY) {
            this.speedY = speedY;
        }

        public void setSpeedZ(float speedZ) {
            this.speedZ = speedZ;
        }

        public void setRandomY(float randomY) {
            this.randomY = randomY;
        }

        public void setDrift(float drift) {
            this.drift = drift;
        }

        public void setSize(float size) {
            this.size = size;
        }

        public void setRotation(float rotation) {
            this.rotation = rotation;
        }

        public void setAccelZ(float accelZ) {
            this.accelZ = accelZ;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        public void setEndScale(float scaleEnd) {
            this.endScale = scaleEnd;
        }

        public void setOriginZ(float originZ) {
            this.originZ = originZ;
        }
    }
