/*
 * Builds one multipart form POST from a user's message, name fields, optional identifiers and
 * attached audio, image and video files, sends it, and reports whether the server accepted it. All
 * data is fixed at construction, where the push identifier is also read from an injected
 * repository. loadDataFromNetwork then reads those fields in a fixed order, re-encodes each
 * existing image file in place before attaching it, runs the call synchronously and reduces the
 * outcome to a Boolean.
 */
package at.orf.android.oe3.legacy.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import at.orf.android.oe3.push.repositories.TokenIdentifierRepository;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.koin.java.KoinJavaComponent;

public class MessageToOe3Request {

    /**
     * Each instance creates its own client, so each request object gets its own connection pool.
     */
    private final OkHttpClient client = new OkHttpClient();
    private Context context = null;
    private String message;
    private String email, userId, cmsId, accessToken;
    private String firstname, lastname;
    private String audioPath;
    private int versionCode = -1;
    private String versionName = "undefined";
    private boolean sendError = false;
    private ArrayList<String> capturedImages;
    private ArrayList<String> capturedVideos;
    private String pushId;
    /**
     * Field initializers run before the constructor body, so the repository is already resolved
     * when the constructor reads the token identifier.
     */
    private TokenIdentifierRepository tokenIdentifierRepository = KoinJavaComponent.<TokenIdentifierRepository>inject(TokenIdentifierRepository.class).getValue();

    /**
     * vc and vn are used only in the User-Agent header. The two lists are kept by reference, so
     * later changes the caller makes to them show up in the upload.
     */
    public MessageToOe3Request(int vc, String vn, String message, String firstname, String lastname, String email, String userId, String cmsId, String accessToken, String audioPath, ArrayList<String> capturedImages, ArrayList<String> capturedVideos) {
        this.versionCode = vc;
        this.versionName = vn;
        this.message = message;
        this.email = email;
        this.userId = userId;
        this.audioPath = audioPath;
        this.firstname = firstname;
        this.lastname = lastname;
        this.capturedImages = capturedImages;
        this.capturedVideos = capturedVideos;
        this.cmsId = cmsId;
        this.accessToken = accessToken;
        this.pushId = tokenIdentifierRepository.getTokenIdentifier();
    }

    /**
     * Blocks on the network call, so it must run off the main thread. Returns true only when the
     * HTTP status is 2xx and the body contains "OK". Any other status, or any exception thrown
     * along the way (file I/O, decoding, network), yields false after the stack trace is printed.
     */
    public Boolean loadDataFromNetwork() {
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            File imageFile;
            BitmapFactory.Options options;
            Bitmap bitmap;
            OutputStream outFile;

            // message, firstname and lastname are always added. The remaining text parts are added
            // only when non-null, so the server sees a missing field rather than an empty one.
            builder.setType(MediaType.parse("multipart/form-data"));
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"message\""),
                    RequestBody.create(null, message));
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"firstname\""),
                    RequestBody.create(null, firstname));
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"lastname\""),
                    RequestBody.create(null, lastname));

            if (email != null) {
                builder.addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"email\""),
                        RequestBody.create(null, email));
            }

            if (userId != null) {
                builder.addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"userId\""),
                        RequestBody.create(null, userId));
            }

            if(pushId != null) {
                builder.addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"pushId\""),
                        RequestBody.create(null, pushId));
            }

            if (cmsId != null) {
                builder.addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"cmsid\""),
                        RequestBody.create(null, cmsId));
            }

            if (accessToken != null) {
                builder.addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"AccessToken\""),
                        RequestBody.create(null, accessToken));
            }

            // A path whose file does not exist is skipped without error, and the same holds for
            // each image and video path below.
            if (audioPath != null) {
                imageFile = new File(audioPath);
                if (imageFile.exists()) {
                    builder.addPart(
                            Headers.of("Content-Disposition", "form-data; name=\"files[]\"; filename=\"audio.aac\"\n"),
                            RequestBody.create(MediaType.parse("audio/aac"), imageFile));
                    Log.i("OE3Music", "Request add audio - Size: ("+imageFile.length()/1024+" kb)");
                }
            }

            if (capturedImages != null) {
                // Counts only attached images, so the names stay contiguous: paths A (missing), B
                // and C give image0.jpg and image1.jpg.
                int i = 0;
                for (String capturedImage : capturedImages) {
                    imageFile = new File(capturedImage);
                    if (imageFile.exists()) {
                        // Downsample to roughly 800x600 and overwrite the file with the re-encoded JPEG
                        options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                        int width = options.outWidth;
                        int height = options.outHeight;
                        // Example: a 4000x3000 photo gives min(5, 5) = 5, which the decoder rounds
                        // down to the power of two 4, so the bitmap comes out at 1000x750. An
                        // image narrower than 800 or shorter than 600 gives 0, which the decoder
                        // treats as 1, meaning full size.
                        int inSampleSize = Math.min(width / 800, height / 600);
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = inSampleSize;
                        options.inPurgeable = true;

                        bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                        // Opening the stream truncates the source file, so the original image is
                        // replaced by the re-encoded JPEG even if the upload later fails.
                        outFile = new BufferedOutputStream(new FileOutputStream(imageFile));
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outFile);
                        outFile.flush();
                        outFile.close();
                        // The part is created from the file after it has been rewritten and
                        // closed, so it uploads the reduced image.
                        builder.addPart(
                                Headers.of("Content-Disposition", "form-data; name=\"files[]\"; filename=\"image" + i + ".jpg\"\n"),
                                RequestBody.create(MediaType.parse("image/jpeg"), imageFile));
                        Log.i("OE3Music", "Request add image - Size: ("+imageFile.length()/1024+" kb)");
                        ++i;
                    }
                }
            }

            if (capturedVideos != null) {
                // Uses its own counter, separate from the images, so video0.mp4 can sit next to
                // image0.jpg under the same files[] field name.
                int i = 0;
                for (String capturedVideo : capturedVideos) {
                    imageFile = new File(capturedVideo);
                    if (imageFile.exists()) {
                        builder.addPart(
                                Headers.of("Content-Disposition", "form-data; name=\"files[]\"; filename=\"video" + i + ".mp4\"\n"),
                                RequestBody.create(MediaType.parse("video/mp4"), imageFile));
                        ++i;
                    }
                }
            }

            RequestBody requestBody = builder.build();
            Request request = new Request.Builder()
                    .url("https://radio-api.example/clientapi/v1/data.php/Contact.json")
                    .header("User-Agent", "OE3 App Android - Build Version: "+Build.VERSION.SDK_INT+" - Version: "+this.versionName+" (VC: "+this.versionCode+")")
                    .post(requestBody)
                    .build();
            Response response = client.newCall(request).execute();
            // isSuccessful covers status codes 200–299. The body is then only searched for the
            // substring "OK", so a body containing those letters anywhere counts as success.
            if (response.isSuccessful()) {
                String responseBody = response.body().string();
                Boolean bSuccess =  responseBody.contains("OK");
                if (bSuccess) {
                        Log.i("OE3Music", "Response: " + responseBody);
                }
                return bSuccess;
            }
            // Reached only for non-2xx responses, because a successful response returns before
            // this point.
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
