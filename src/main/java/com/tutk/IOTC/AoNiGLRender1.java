/*
 * Renders planar YUV 4:2:0 frames on a GLSurfaceView by splitting each frame into Y, U and V
 * planes, uploading them as three single-channel textures, and drawing a full-screen quad whose
 * fragment shader converts YUV to RGB. onSurfaceCreated builds the YUVVideo helper on the GL
 * thread, and onSurfaceChanged records the view size. setVideoBuffer copies and uploads a frame,
 * and onDrawFrame draws the last uploaded textures. setVideoBuffer issues GL calls, so the GL
 * context must be current on the calling thread.
 */
package com.tutk.IOTC;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AoNiGLRender1 implements GLSurfaceView.Renderer {
	private boolean runflag = true;
	private int mViewWidth, mViewHeight;
	private static String TAG = "AoNiGLRender";
	private static String VERTEX_SHADER="attribute vec4 vPosition; " + 
											"   \n" + 
											"attribute vec2 a_texCoord;" +	
											"\t\n" +
											"varying vec2 tc;" +
											"\t\t\n" +
											"void main()                  \n" + 
											"{                            \n" + 
											"   gl_Position = vPosition;  \n" +
											"\t  tc = a_texCoord;\t\n" + 
											"}                            \n"; 
											
	/**
	 * mat3 takes columns, so after U and V are centred by subtracting 0.5 the product gives R = Y
	 * + 1.13983 V, G = Y - 0.39465 U - 0.58060 V and B = Y + 2.03211 U; for example, Y 0.5 with U
	 * and V at 0.5 gives grey 0.5 on all three channels.
	 */
	private static String FRAG_SHADER = "varying lowp vec2 tc;\n" +
					                     "uniform sampler2D SamplerY;\n"+
					                     "uniform sampler2D SamplerU;\n"+
					                     "uniform sampler2D SamplerV;\n"+
					                     "void main(void)\n"+
					                     "{\n"+
					                     "mediump vec3 yuv;\n"+
					                     "lowp vec3 rgb;\n"+
					                     "yuv.x = texture2D(SamplerY, tc).r;\n"+
					                     "yuv.y = texture2D(SamplerU, tc).r - 0.5;\n"+
					                     "yuv.z = texture2D(SamplerV, tc).r - 0.5;\n"+
					                     "rgb = mat3( 1,   1,   1,\n" +   
					                     "0,       -0.39465,  2.03211,\n" +  
					                     "1.13983,   -0.58060,  0) * yuv;\n" +                    
					                     "gl_FragColor = vec4(rgb, 1);\n" +   
					                     "}\n" ;
		private  YUVVideo yuvvideo;
	/**
	 * GL reads vertex data from direct buffers in native byte order; after filling, the position
	 * is rewound to 0 so a later read starts at the first element.
	 */
	public static IntBuffer bufferUtil(int[] arr) {
		ByteBuffer qbb = ByteBuffer.allocateDirect(arr.length * 4);
		qbb.order(ByteOrder.nativeOrder());
		IntBuffer buffer = qbb.asIntBuffer();
		buffer.put(arr);
		buffer.position(0);
		return buffer;
	}

	public static FloatBuffer bufferUtil(float[] arr) {
		ByteBuffer qbb = ByteBuffer.allocateDirect(arr.length * 4);
		qbb.order(ByteOrder.nativeOrder());
		FloatBuffer buffer = qbb.asFloatBuffer();
		buffer.put(arr);
		buffer.position(0);
		return buffer;
	}

	/**
	 * Owns the GL program, the three plane textures and the CPU copy of the latest frame; it must
	 * be built on the GL thread with a current context, because its constructor issues GL calls.
	 */
	class YUVVideo {

		private int[] g_texYId = new int[1];
		private int[] g_texUId = new int[1];
		private int[] g_texVId = new int[1];
		private byte[] g_buffer = null;

		private ByteBuffer g_Ybuffer = null;
		private ByteBuffer g_Ubuffer = null;
		private ByteBuffer g_Vbuffer = null;

		private int g_width = 0;
		private int g_height = 0;
		private int simpleProgram;
		private boolean flag = false;

		private IntBuffer frameBuffer;
		private IntBuffer renderBuffer;
		private IntBuffer parameterBufferHeigth;
		private IntBuffer parameterBufferWidth;

		private FloatBuffer squareBuffer;
		private FloatBuffer coordBuffer;

		/**
		 * Four clip-space corners in triangle-strip order (bottom-left, bottom-right, top-left,
		 * top-right), covering the whole viewport.
		 */
		float squareVertices[] = { -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f,
				1.0f, 1.0f, };
		/**
		 * Paired with squareVertices, t is 1 at the bottom corners and 0 at the top, so the first
		 * row of the frame lands at the top of the screen.
		 */
		float coordVertices[] = { 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f,
				0.0f, };

		private ShortBuffer mIndices;
		private final short[] mIndicesData = { 0, 1, 2, 0, 2, 3, };

		public YUVVideo() {
			squareBuffer = bufferUtil(squareVertices);
			coordBuffer = bufferUtil(coordVertices);
			gl_set_framebuffer();
			buildProgram();
			gl_initialize();
			mIndices = ByteBuffer
					.allocateDirect(mIndicesData.length * 2 /* sizeof(short) */)
					.order(ByteOrder.nativeOrder()).asShortBuffer();
			mIndices.put(mIndicesData).position(0);

		}

		void buildProgram() {
			int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
			int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAG_SHADER);
			
			simpleProgram = GLES20.glCreateProgram();
			GLES20.glAttachShader(simpleProgram, vertexShader);
			GLES20.glAttachShader(simpleProgram, fragmentShader);
			GLES20.glLinkProgram(simpleProgram);	
		}
		
		/**
		 * Creates a framebuffer and a 1280x720 renderbuffer and attaches them, then binds
		 * framebuffer 0 again so later drawing goes to the window surface; an incomplete status is
		 * only logged.
		 */
		void gl_set_framebuffer() {
			frameBuffer = IntBuffer.allocate(1);
			renderBuffer = IntBuffer.allocate(1);

			GLES20.glEnable(GLES20.GL_TEXTURE_2D);
			GLES20.glGenFramebuffers(1, frameBuffer);
			GLES20.glGenRenderbuffers(1, renderBuffer);

			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,
					frameBuffer.get(0));
			GLES20.glClear(0);
			GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER,
					renderBuffer.get(0));

			int video_width = 1280;
			int video_height = 720;
			GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER,
					GLES20.GL_DEPTH_COMPONENT16, video_width, video_height);

			parameterBufferHeigth = IntBuffer.allocate(1);
			parameterBufferWidth = IntBuffer.allocate(1);

			GLES20.glGetRenderbufferParameteriv(GLES20.GL_RENDERBUFFER,
					GLES20.GL_RENDERBUFFER_WIDTH, parameterBufferWidth);
			GLES20.glGetRenderbufferParameteriv(GLES20.GL_RENDERBUFFER,
					GLES20.GL_RENDERBUFFER_HEIGHT, parameterBufferHeigth);
			GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER,
					GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_RENDERBUFFER,
					renderBuffer.get(0));

			int status = GLES20
					.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
			if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
				Log.d("debug", "gl frame buffer status != frame buffer complete");
			}
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			GLES20.glClear(0);
		}

		void gl_initialize() {
			// Only names are generated here; each texture gets storage later, from glTexImage2D in
			// bindTexture, at the frame's plane size.
			GLES20.glGenTextures (1, g_texYId , 0); 
			GLES20.glGenTextures (1, g_texUId , 0); 
			GLES20.glGenTextures (1, g_texVId , 0); 
			checkGlError("glGenTextures"); 
		}

		void gl_uninitialize() {
			g_width = 0;
			g_height = 0;
			if (g_buffer != null) {
				g_buffer = null;

			}
		}

		public void draw() {
			// flag turns true only after the first gl_render_frame, so until a frame is uploaded
			// this draws nothing, not even a clear.
			if (flag) {
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

				GLES20.glUseProgram(simpleProgram);
				int tex_y = GLES20.glGetUniformLocation(simpleProgram, "SamplerY");
				int tex_u = GLES20.glGetUniformLocation(simpleProgram, "SamplerU");
				int tex_v = GLES20.glGetUniformLocation(simpleProgram, "SamplerV");
				
				Log.e(TAG, " tex_y = " + tex_y + " tex_u = " + tex_u + " tex_v = " + tex_v);
				
				squareBuffer.position(0);
				int mPositionHandle=GLES20.glGetAttribLocation(simpleProgram, "vPosition");
				GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, squareBuffer); 
				GLES20.glEnableVertexAttribArray(mPositionHandle);

				coordBuffer.position(0);
				int mTexCoordHandle =GLES20.glGetAttribLocation(simpleProgram, "a_texCoord");
				GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT,false, 0, coordBuffer);
				GLES20.glEnableVertexAttribArray(mTexCoordHandle);

		        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, g_texYId [0]);
		        // Each sampler uniform gets the index of the texture unit its plane is bound to (Y
		        // on 0, U on 1, V on 2), and these must stay paired with the glActiveTexture
		        // calls.
		        GLES20.glUniform1i(tex_y, 0);

		        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);      
		        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, g_texUId[0]);	      
		        GLES20.glUniform1i(tex_u, 1);
		        

		        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, g_texVId [0]);
		        GLES20.glUniform1i(tex_v, 2);
		        
		        //坐标绘制，GL_TRIANGLES是绘制三角形，如果是GL_TRIANGLE_STRIP的话绘制的也是三角形，但是坐标是按照z型来传值
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			}
		}

		/**
		 * Views are rebuilt only when width or height change, and buffersize is read only then; it
		 * must be at least width*height*3/2, or wrap throws IndexOutOfBoundsException.
		 */
		public void gl_set_framebuffer(byte[] buffer, int buffersize, int width,
				int height) {
			if (g_width != width || g_height != height) {
				if (g_buffer != null) {
					g_buffer = null;
				}
				g_width = width;
				g_height = height;
				g_buffer = new byte[buffersize];

				// For 640x480, Y covers bytes 0 to 307199, U covers 307200 to 383999 and V covers
				// 384000 to 460799; slice makes each view start at index 0 of its own plane.
				g_Ybuffer = ByteBuffer.wrap(g_buffer, 0, width * height).slice(); 
				g_Ubuffer = ByteBuffer.wrap(g_buffer, width * height, width * height / 4).slice(); 
				g_Vbuffer = ByteBuffer.wrap(g_buffer, width * height * 5 / 4, width * height / 4).slice(); 
			}

			// The input array needs the same layout and at least width*height*3/2 bytes, or put
			// throws IndexOutOfBoundsException.
			if (g_buffer != null) {
				// Each put advances its view, so the position is reset to 0, the start of its own
				// plane, before the texture upload reads it.
				g_Ybuffer.put(buffer,  0, width * height);
				g_Ybuffer.position(0);
				
				g_Ubuffer.put(buffer,  width * height, width * height / 4);
				g_Ubuffer.position(0);
				
				g_Vbuffer.put(buffer,  width * height * 5 / 4, width * height / 4);
				g_Vbuffer.position(0);	
			}

			Log.e(TAG, " buffersize = " + buffersize + " width = " + width + " height = " + height);

		}

		/**
		 * U and V are half width and half height, so 640x480 gives 320x240 chroma textures, with
		 * odd sizes rounded down; nothing is uploaded until a frame has set g_width and g_height.
		 */
		void gl_render_frame() {
			if (g_width != 0 && g_height != 0) {
				int w = g_width;
				int h = g_height;
				// The viewport is the whole surface from onSurfaceChanged, so the frame is
				// stretched to fill it whatever its aspect ratio.
				GLES20.glViewport(0, 0, mViewWidth, mViewHeight);
				bindTexture(g_texYId [0], g_Ybuffer, w, h);
				bindTexture(g_texUId [0], g_Ubuffer, w / 2, h / 2);
				bindTexture(g_texVId [0], g_Vbuffer, w / 2, h / 2);
				flag = true;
			}

		}

	}

	public int loadShader(int type, String shaderCode) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, shaderCode);
		GLES20.glCompileShader(shader);
		return shader;
	}

	/**
	 * glGetError returns and clears one error flag per call, so each check logs at most one
	 * pending error; errors are only logged, never thrown.
	 */
	private void checkGlError(String op) {
		int error = GLES20.glGetError();
		if (error != GLES20.GL_NO_ERROR) {
			Log.w(TAG, "GL error: (" + op + ") = 0x"
					+ Integer.toHexString(error));
		}
	}

	/**
	 * Each plane becomes a GL_LUMINANCE texture with one byte per texel, which the shader reads
	 * from .r. Linear filtering without mipmaps plus clamp-to-edge wrapping is what OpenGL ES 2.0
	 * needs to sample textures whose sizes are not powers of two, such as 640x480.
	 */
	int bindTexture(int texture,Buffer buffer, int w, int h) {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		checkGlError("glBindTexture");
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h,
				0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE,
				buffer);
		checkGlError("glTexImage2D");
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		checkGlError("glTexParameteri");
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		checkGlError("glTexParameteri");
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);

		checkGlError("glTexParameteri");
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

		checkGlError("glTexParameteri");

		return texture;
	}

	public AoNiGLRender1() {
	
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		yuvvideo.draw();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mViewWidth = width;
		mViewHeight = height;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		yuvvideo = new YUVVideo();
	}

	public void setVideoBuffer(byte[] buffer, int buffersize, int w, int h) {
		// yuvvideo is null until onSurfaceCreated, so frames that arrive earlier are dropped.
		if (yuvvideo != null && runflag) {
			yuvvideo.gl_set_framebuffer(buffer, buffersize, w, h);
			yuvvideo.gl_render_frame();
		}
	}
}
