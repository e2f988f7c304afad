/*
 * Renders a lakeside scene by drawing sky, moon, sun, clouds, balloons, a background image and
 * birds into an offscreen texture through an OES framebuffer, then showing that texture upright
 * and as a flipped, wave-displaced reflection. Each draw runs drawBuffer, then modifyWater, which
 * copies the scene into the water texture and adds ripple strokes, then rippleBufferWater, which
 * moves the water mesh vertices. Only after those steps are the two planes drawn on screen. tick
 * moves ripples and balloons under the same lock that the offscreen passes and the count setters
 * take. The buffer planes exist only when the framebuffer extension is reported, so without it
 * draw shows nothing beyond the base engine's output.
 */
package com.fenrovo.lakeside;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.fenrovo.landscapewallpaper.LandscapeEngine;
import com.fenrovo.landscapewallpaper.Snow;
import com.fenrovo.opengl.Image;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Settings;
import com.fenrovo.opengl.Square;
import com.fenrovo.opengl.Texture;
import com.kaleghis.game.Util;

import java.nio.IntBuffer;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public class LakeSideEngine extends LandscapeEngine
{
    public CustomSettings cs;
    public float[] orig;
    public float[] offsets;
    /**
     * Set by setSize and by loadSettings when the background changes; it is cleared only when a
     * bitmap actually loads, so a failed load is retried on the next draw.
     */
    public boolean loadBg;
    public boolean npotTextures;
    public Plane houses;
    public Image bg;
    public Ripple[] ripples;
    
    public Square rippleSquare;
    /**
     * Width over height, clamped to 1 for portrait and doubled otherwise; for example 1920x1080
     * gives 1.78 and then 3.56, while 1080x1920 gives 1.
     */
    public float factor;
    public Plane waterBuffer;
    /**
     * buffOrig is the untouched vertex baseline taken in setSize, so each frame's displacement
     * starts fresh instead of accumulating.
     */
    public float[] buffOrig, buffOffsets;
    /**
     * Side of the square offscreen textures, taken from getMaxSize and capped at 1024.
     */
    public int bufferSize;
    public Plane buffer;
    public Balloon[] balloons;
    public Plane balloon;
    public Plane explosionLight;
    public Texture rocketParticle;
    public Texture[] txBalloons;
    

    public Plane water;
    public Plane waterMod;
	public Snow snowFlakes;

    /**
     * Holds the single framebuffer name generated in init, which both offscreen passes rebind.
     */
    public IntBuffer myFBO;
    public boolean frameBufferOES;

	@Override
	public void start(Context c)
	{
		super.start(c);		
		setSettings(new CustomSettings(context));
	}

    @Override
    public void setSettings(Settings s)
    {
    	super.setSettings(s);
    	cs = (CustomSettings) settings;
    }
    
	@Override
	public void init(GL10 gl)
	{
		// Guards GL resource creation so textures and planes are built once.
		if(!initialized)
		{
			super.init(gl);
			birdsFarZ=33;
			birdsNearZ=13;
			birdsMaxY = 0.65f;
			birdsMinY = 0.12f;
			sunHigh = 0.64f;
			
			setParticleCount(cs.particleCount);
			rippleSquare=new Square(1f, 1f);

            // Both capabilities come from substring checks on the GL_EXTENSIONS string.
            frameBufferOES=gl.glGetString(GL10.GL_EXTENSIONS).contains("GL_OES_framebuffer_object");
            npotTextures=gl.glGetString(GL10.GL_EXTENSIONS).contains("GL_OES_texture_npot");
            Log.d("lakeside", gl.glGetString(GL10.GL_EXTENSIONS));
            Log.d("lakeside", "NPOT: "+npotTextures);
            
			if(frameBufferOES)
			{
			    myFBO = IntBuffer.allocate(1); 
			    ((GL11ExtensionPack) gl).glGenFramebuffersOES(1, myFBO);
			}
			else
			{
			    if(context instanceof GLActivity)
			    	((GLActivity)context).handler.post(new Runnable(){

						@Override
						public void run()
						{
						}
			    	
			    });
			}

			// Each bitmap is recycled right after it is uploaded as a texture.
			Bitmap bmp;

			txBalloons=new Texture[4];
			bmp=loadBitmap(R.drawable.balloon1, -2, Bitmap.Config.ARGB_4444);
			txBalloons[0]=new Texture(gl, bmp);
			bmp.recycle();
			bmp=loadBitmap(R.drawable.balloon2, -2, Bitmap.Config.ARGB_4444);
			txBalloons[1]=new Texture(gl, bmp);
			bmp.recycle();
			bmp=loadBitmap(R.drawable.balloon3, -2, Bitmap.Config.ARGB_4444);
			txBalloons[2]=new Texture(gl, bmp);
			bmp.recycle();
			bmp=loadBitmap(R.drawable.balloon4, -2, Bitmap.Config.ARGB_4444);
			txBalloons[3]=new Texture(gl, bmp);
			bmp.recycle();

			// One shared 5x5 plane draws every balloon; its texture is swapped per balloon at draw
			// time, so all four textures get the same coordinates.
			balloon=new Plane(gl, null, 5, 5, 1, 1);
			txBalloons[0].setTextureCoordinates(balloon.generateTextureCoordinates(true));
			txBalloons[1].setTextureCoordinates(balloon.generateTextureCoordinates(true));
			txBalloons[2].setTextureCoordinates(balloon.generateTextureCoordinates(true));
			txBalloons[3].setTextureCoordinates(balloon.generateTextureCoordinates(true));
			setBalloonCount(cs.balloonCount);
		}
	}

	public void old_init(GL10 gl)
    {
    }	
    
    public void rippleBufferWater()
    {
    	// Only the first 42% of rows move; with 299 rows that is 124 rows. center falls from 1 at
    	// row 0 to 0 at the last moving row, and (1-center) scales the amplitude, so row 0 stays
    	// still.
    	int h=(int) (waterBuffer.rows*.42f);
    	for(int row=0; row<h; row++)
    	{
    		float center=1-((float) row/(h-1));
    		boolean o=false;
    		for(int col=0; col<waterBuffer.cols+1; col++)
    		{
    			int i=((waterBuffer.cols+1)*row)+col;
    			float t=0;
    			buffOffsets[i]=(float) (Math.sin((counter+(row*(2.3f*(center))))/3.4f)*(1.3f*(cs.waveSize/100f)))*(1-center);
    			
    			t=(float) (Math.sin((counter+(row*(2.3f*(center))))/3.4f)*(0.6f*(cs.waveSize/100f)))*(1-center);
    			float tOut=row*0.034f;
    			tOut=h*0.034f-tOut;
    			// The phase grows with the cube of (h-row)*0.034, and the amplitude is
    			// 0.05*waveSize/100*(1-center), so a waveSize of 100 gives about 0.05 at the last
    			// moving row.
    			t=(float) Math.sin((counter/4f)+((tOut*tOut)*(0.5f*tOut)))*(0.05f*(cs.waveSize/100f)*(1-center));
    			waterBuffer.vertices[i*3 + 1]=buffOrig[(i*3) + 1] - t;
    			// Every vertex drops in y by t, while alternate columns shift x in opposite
    			// directions, giving a zigzag shimmer.
    			if(o)
    			{
        			waterBuffer.vertices[i*3]=buffOrig[i*3] + t;
    			}
    			else
    			{
        			waterBuffer.vertices[i*3]=buffOrig[i*3] - t;
    			}
    			if(o) o=false;
    			else o=true;
    		}
    	}
    	// Pushes the edited vertices to the plane's buffer, without which the draw would use stale
    	// positions.
    	waterBuffer.copyVerticesToBuffer();
    }
    
    @Override
	public void tick()
	{
		super.tick();

		// This is the same lock used by setParticleCount, setBalloonCount and the offscreen
		// passes, so the arrays are not replaced while they are iterated or drawn.
		synchronized(this){
		
		for(Ripple r:ripples)
		{
			if(r!=null)
			{
				// A ripple grows by one each tick until life reaches 1. It then respawns at x in
				// [-30,30) and y in (-44,-25]. Half of those above -30 are moved to (-44,-39], and
				// life restarts at 0..49.
				if(r.life>1)
				{
					r.life--;
					r.size+=1;
				}
				else
				{
					r.x=rand.nextFloat()*60-30;
					r.y=rand.nextFloat()*-19-25;
					if(rand.nextBoolean() && r.y>-30)
						r.y=rand.nextFloat()*-5-39;
					r.life=rand.nextInt(50);
					r.maxLife=r.life;
					r.size=1;
				}
            }
        }

		for(Balloon b:balloons)
		{
			// A balloon respawns once it passes the right edge at its depth (x > -z*aspect/2),
			// rises above -z/2, or comes closer than z=-1. It returns on the left edge at that
			// depth, with z in (-500,-50] and y in (-50,0].
			if(b.x>-b.z*(width/(float)height*0.5f) 
					|| b.y>-b.z*0.5f
					|| b.z>-1
					)
			{
				b.z=-rand.nextFloat()*450-50;
				b.y=rand.nextFloat()*50-50;
				
				//keep it out of the houses
				if(b.y<(20+b.z)*0.415f)
					b.y=(20+b.z)*0.415f;
				
				b.x=b.z*(width/(float)height*0.5f);
				b.t=rand.nextInt(txBalloons.length);
				b.yDir=0;//new rise speed
                b.yAcc=0;//new accel speed
			}
			
			// yAcc eases toward yDir by 0.05*cloudSpeed/100 per tick and snaps to yDir once within
			// one step.
			if(b.yAcc!=b.yDir)
			{
                if(Math.abs(b.yAcc-b.yDir)>.05f*(cs.cloudSpeed/100f))
                {
                    if(b.yAcc<b.yDir)
                        b.yAcc+=.05f*(cs.cloudSpeed/100f);
                    else
                        b.yAcc-=.05f*(cs.cloudSpeed/100f);
                }
                else
                    b.yAcc=b.yDir;
            }
			// Balloons drift right and toward the camera, both scaled by cloudSpeed.
			b.x+=0.824f*(cs.cloudSpeed/100f);
			b.z+=0.721f*(cs.cloudSpeed/100f);
            b.y+=b.yAcc*(cs.cloudSpeed/100f);

            //keep it out of the houses
            if(b.y<(20+b.z)*0.415f)
                b.yDir=0.5f;

		}
		}
    }
	
    @Override
	public void draw(GL10 gl)
    {
		// Turns off the base landscape pass; the background is loaded here because texture
		// creation needs the GL thread.
		enableLandscapeDraw=false;
		super.draw(gl);
		
		if(loadBg)
			loadBackground(gl);
	    
		if(houses!=null && buffer!=null)
		{
			// The order matters: modifyWater samples buffer's texture, so the scene must be
			// rendered first.
			drawBuffer(gl);
			
			modifyWater(gl);
			rippleBufferWater();
			
	        gl.glLoadIdentity();
			
			if(!landscapeMode)
				gl.glTranslatef(0, -1.2f, -2.4f);
			else
				gl.glTranslatef(0, -2.4f, -4.6f);

			// Flipping 180 degrees about x turns the water plane into a mirrored reflection under
			// the scene, tinted blue.
			gl.glRotatef(180, 1, 0, 0);

			waterBuffer.setColor(0.75f, 0.75f, 0.9f, 1);
			waterBuffer.draw(gl);

	        gl.glLoadIdentity();
			
			if(!landscapeMode)
				gl.glTranslatef(0, 0.8f, -2.4f);
			else
				gl.glTranslatef(0, 1.6f, -4.6f);

			buffer.draw(gl);
		}
    }

    @Override
    public void drawClouds(GL10 gl)
    {
        highCloudFader.setValue(timer);
        if(cs.highClouds)
        {
            gl.glLoadIdentity();
            gl.glTranslatef(0f, 5f, -30f);
            gl.glRotatef(66f, 1f, 0f, 0f);
            gl.glTranslatef(highClouds1.x, -50f, 0f);
            highClouds.setColor(highCloudFader.interval.red, highCloudFader.interval.green, highCloudFader.interval.blue, highCloudFader.interval.alpha);
            highClouds.draw(gl);

            gl.glLoadIdentity();
            gl.glTranslatef(-0f, 5f, -30f);
            gl.glRotatef(66f, 1f, 0f, 0f);
            gl.glTranslatef(highClouds2.x, -50f, 0f);
            highClouds.setColor(highCloudFader.interval.red, highCloudFader.interval.green, highCloudFader.interval.blue, highCloudFader.interval.alpha);
            highClouds.draw(gl);
        }

        if(cs.lowClouds)
        {
            // Low clouds use premultiplied-alpha blending. The same plane is drawn twice at
            // lowClouds1.y and lowClouds2.y.
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

            gl.glLoadIdentity();
            gl.glTranslatef(10f, -1f, -30f);
            gl.glRotatef(65f, 1f, 0, 0f);
            gl.glRotatef(-20f, 0f, 0f, 1f);
            gl.glTranslatef(10f, lowClouds1.y, 0f);
            lowCloudFader.setValue(timer);
            lowClouds.setColor(lowCloudFader.interval.red, lowCloudFader.interval.green, lowCloudFader.interval.blue, lowCloudFader.interval.alpha);
            lowClouds.draw(gl);

            gl.glLoadIdentity();
            gl.glTranslatef(10f, -1f, -30f);
            gl.glRotatef(65f, 1f, 0f, 0f);
            gl.glRotatef(-20f, 0f, 0f, 1f);
            gl.glTranslatef(10f, lowClouds2.y, 0f);
            lowClouds.setColor(lowCloudFader.interval.red, lowCloudFader.interval.green, lowCloudFader.interval.blue, lowCloudFader.interval.alpha);
            lowClouds.draw(gl);
        }
    }
	
	public void drawBuffer(GL10 gl)
	{
		if(frameBufferOES && buffer!=null)
		{
			((GL11ExtensionPack) gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, myFBO.get(0));
			((GL11ExtensionPack) gl).glFramebufferTexture2DOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, GL11ExtensionPack.GL_COLOR_ATTACHMENT0_OES, GL10.GL_TEXTURE_2D,	buffer.texture.textureId, 0);	
	
			/* 
			 * Specify the viewport to fit the size of the framebuffer. */
			gl.glViewport(0, 0, bufferSize, bufferSize);

			// Each push is matched by a pop, so both matrix stacks end as they began.
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glPushMatrix();
			gl.glLoadIdentity();
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glPushMatrix();
			gl.glLoadIdentity();
			gl.glPopMatrix();
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glPopMatrix();
	
			// Fits the screen's aspect into the square buffer and centers it. With 1080x1920 and a
			// bufferSize of 1024, sFactor is 0.533, giving a 576x1024 viewport at x=224.
			float sFactor=(bufferSize/(float) Math.max(width, height));
			int w=(int) (width*(sFactor));
			int h=(int) (height*(sFactor));
			gl.glViewport((bufferSize-w)/2, (bufferSize-h)/2, w, h);

			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glClearColor(0, 0, 0, 0);
			synchronized(this){
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			gl.glEnable(GL10.GL_DITHER);
			gl.glDisable(GL10.GL_BLEND);
			
			gl.glLoadIdentity();
			gl.glTranslatef(0, -60, -380);
			square.setSize(220*factor, 195);
			square.draw(gl);
			
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			if(ls.moonSize>0)
			{
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
				gl.glLoadIdentity();
				gl.glTranslatef(ls.moonHorizontal-100, ls.moonVertical-150, -370);

				// fades with distance from noon
				float m=Math.abs(timer-(12*3600000f))/(12*3600000f);
				moon.setColor(1f, 0.95f, 0.6f, m);
				moon.draw(gl);

				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			}
			
			drawSun(gl);

			drawClouds(gl);
			
			// The distance setting 0..100 maps to -25..25. At 50, z is -91 in portrait and -34.5
			// in landscape.
			float distance=(cs.distance/100f*50f-25f);
			float z=-91+distance;
			if(landscapeMode)
				z+=56.5f;
			float horizonDistance=(Math.abs(z)-60)*0.415f;
			int color=Color.BLACK;
			
			// Silhouette mode draws black. Otherwise the color is white between 39600000 and
			// 54000000 ms (11:00 to 15:00), and at other times dayFader3's color mixed toward
			// white with Util.colorTransition at 0.2.
			if(!cs.silhouette)
			{
				if(timer>=39600000 && timer<=54000000)
					color=Color.WHITE;
				else
					color=Util.colorTransition(dayFader3.interval.getColor(), Color.WHITE, 0.2f);
			}
			balloon.setColor(color);
			
			// Balloons with z at or below bg.distance are farther away and drawn before the
			// houses; the rest are drawn after them, so depth order matches the background.
			Arrays.sort(balloons);
			for(Balloon b:balloons)
			{
				if(b.z<=bg.distance){ gl.glLoadIdentity();
				
				gl.glTranslatef(b.x, b.y, b.z);
				
				balloon.texture=txBalloons[b.t];
				balloon.draw(gl);
				}
			}
			
			houses.setColor(color);
			gl.glLoadIdentity();
			gl.glTranslatef(0, getY(0, z, houses), z);
			houses.draw(gl);

			for(Balloon b:balloons)
			{ if(b.z>bg.distance){ gl.glLoadIdentity();
				
				gl.glTranslatef(b.x, b.y, b.z);
				
				balloon.texture=txBalloons[b.t];
				balloon.draw(gl);
				}
			}
			
			drawBirds(gl);
			}
			
			((GL11ExtensionPack) gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, 0);
			// Restores the default framebuffer and the full screen viewport for the on-screen
			// draws.
			gl.glViewport(0, 0, width, height);
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glLoadIdentity();
			gl.glViewport(0, 0, width, height);
		}
    }

	public void modifyWater(GL10 gl)
	{
		// Renders the scene texture into waterBuffer's texture, then draws ripple bars over it to
		// form the reflection image.
		if(frameBufferOES && buffer!=null)
		{
			((GL11ExtensionPack) gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, myFBO.get(0));
			((GL11ExtensionPack) gl).glFramebufferTexture2DOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, GL11ExtensionPack.GL_COLOR_ATTACHMENT0_OES, GL10.GL_TEXTURE_2D,	waterBuffer.texture.textureId, 0);	
		
			/* 
			 * Specify the viewport to fit the size of the framebuffer. */
			gl.glViewport(0, 0, bufferSize, bufferSize);

			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glPushMatrix();
			gl.glLoadIdentity();
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glPushMatrix();
			gl.glLoadIdentity();
			gl.glPopMatrix();
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glPopMatrix();
	
			float sFactor=(bufferSize/(float) Math.max(width, height));
			int w=(int) (width*(sFactor));
			int h=(int) (height*(sFactor));
			gl.glViewport((bufferSize-w)/2, (bufferSize-h)/2, w, h);

			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			synchronized(this){
			gl.glClearColor(0, 0, 0, 0);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | (GL10.GL_DEPTH_BUFFER_BIT));
			gl.glEnable(GL10.GL_DITHER);
			gl.glDisable(GL10.GL_BLEND);
	
			gl.glLoadIdentity();
			if(landscapeMode)
				gl.glTranslatef(0, 0, -4.8f);
			else
				gl.glTranslatef(0, 0, -2.4f);
			buffer.draw(gl);
			
		    gl.glEnable(GL10.GL_BLEND);
			
			// Each ripple is a bar of width size*0.1, tinted by dayFader2 and faded by r.alpha().
			for(Ripple r:ripples)
			{
				gl.glLoadIdentity();
				gl.glTranslatef(r.x, r.y, -100);
				rippleSquare.setSize(r.size*0.1f, 0.1f);
				rippleSquare.setColor(dayFader2.interval.red, dayFader2.interval.green, dayFader2.interval.blue, 1f);
				rippleSquare.alpha=r.alpha();
				rippleSquare.draw(gl);
			}
            }
			
			((GL11ExtensionPack) gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, 0);
			gl.glViewport(0, 0, width, height);
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glLoadIdentity();
			if(landscapeMode)
				gl.glTranslatef(0, 0, -1.2f);
			else
				gl.glTranslatef(0, 0, -2.4f);
			
			gl.glViewport(0, 0, width, height);
		}
	}
	
    @Override
	public void setSize(GL10 gl, int width, int height)
	{
        // After a surface change, the background must be reloaded on the next draw.
        loadBg=true;
		super.setSize(gl, width, height);

        factor=(float) width/height;
        if(factor<1)
        	factor=1;
        else
        	factor*=2;
        
		// Frees the old offscreen textures before new planes replace them.
		if(buffer!=null)
			clearTexture(gl, buffer.texture);
		
		if(waterBuffer!=null)
			clearTexture(gl, waterBuffer.texture);

        bufferSize=getMaxSize();
        if(bufferSize>1024)
        	bufferSize=1024;
        if(frameBufferOES)
        {
        	Bitmap bmp=Bitmap.createBitmap(bufferSize, bufferSize, Bitmap.Config.ARGB_8888);
        	// Both planes come from the same blank bitmap size; waterBuffer gets a dense 9 by 299
        	// grid so rippleBufferWater can bend it.
        	buffer=new Plane(gl, bmp, 2*factor, 2*factor, 1, 1, false);
    		waterBuffer=new Plane(gl, bmp, 2*factor, 2*factor, 9, 299, false);
    		// The clone is the fixed baseline for rippleBufferWater, and buffOffsets holds one
    		// entry per vertex.
    		buffOrig=waterBuffer.vertices.clone();
    		buffOffsets=new float[((waterBuffer.cols+1)*(waterBuffer.rows+1))];

        	bmp.recycle();
        }
	}
	
    @Override
	public void loadSettings()
	{
    	// Records the old choice so a reload is flagged only when it actually changes.
    	int oldBg=cs.background;
		super.loadSettings();

        if(oldBg!=cs.background)
        	loadBg=true;
	}
	
    public void loadBackground(GL10 gl)
    {
    	Bitmap bmp=null;
    	if(houses!=null)
    		clearTexture(gl, houses.texture);
		bg=Helper.getImage(cs.background);
		if(getMaxSize()>1024)
		{
		}

		// A non-blank custom file path takes priority over the built-in resource.
		if(cs.bgFilePath!=null && !cs.bgFilePath.trim().equals(""))
    		bmp=loadBitmap(cs.bgFilePath, -2, bg.config);
    	else if(bg.resourceId>0)
    		bmp=loadBitmap(bg.resourceId, -2, bg.config);
    	
    	if(bmp!=null)
    	{
    		// The background plane's size is 50 times the image's width and height units.
    		houses=new Plane(gl, bmp, 50*bg.width, 50*bg.height, 1, 1);
        	bmp.recycle();
    		loadBg=false;
    	}
    	else
    	{
			//this background couldn't be found, set to default
			cs.background=Helper.BG_NEW_YORK;
			cs.bgFilePath="";
			cs.save();
    	}
    }
    
    @Override
	public void applySettings()
	{
		super.applySettings();

		// Rebuilds the balloon and ripple arrays from the current counts.
		setBalloonCount(cs.balloonCount);
		setParticleCount(cs.particleCount);
	}

    @Override
	public void setOffset(float xOffset, float yOffset)
	{
		super.setOffset(xOffset, yOffset);
		// Passes the horizontal scroll offset to the snow when present.
		if(snowFlakes!=null)
			snowFlakes.offset(xOffset);
	}

	
    public void setParticleCount(int count)
    {
    	synchronized(this)
    	{
	    	// The array is replaced as a whole under the lock; a count of 0 leaves no ripples.
	    	ripples = new Ripple[count];
	    	for(int p=0; p<ripples.length; p++)
	            ripples[p]=new Ripple();
    	}
    }

    public void setBalloonCount(int count)
    {
    	if(initialized)
	    	synchronized(this)
	    	{
		    	// The array is rebuilt only when the count changes, so reapplying settings keeps
		    	// existing positions.
		    	if(balloons==null || count!=balloons.length)
		    	{
			    	balloons = new Balloon[count];
			    	for(int i=0; i<balloons.length; i++)
					{
						balloons[i]=new Balloon();
						balloons[i].z = rand.nextFloat()*-450-50;
						// Initial x lies between 0 and z/2 with a random sign, and y lies between
						// z*0.2 and 0.
						balloons[i].x = rand.nextFloat()*balloons[i].z*0.5f;
						if(rand.nextBoolean())
							balloons[i].x=-balloons[i].x;
						balloons[i].y = rand.nextFloat()*balloons[i].z*0.2f;
						balloons[i].t = rand.nextInt(txBalloons.length);
					}
		    	}
	    	}
    }
}
