package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * Stand-in paths of the network layer: images for HttpProxy.displayImage (the user-center avatar
 * and activity pictures; one solid colour, `size` px square, default 96), and /echo for raw posts.
 */
class NetRoutes {
    static void register(StandInServer s) {
        s.paths.put("/img/avatar.png", r -> png(r, 0x3F7FBF));
        s.paths.put("/img/activity.png", r -> png(r, 0xE08A2E));
        // The method and the parameters it received, sorted: "POST a=1&b=2".
        s.paths.put("/echo", r -> {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : new TreeMap<String, String>(r.params).entrySet()) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
            return r.method + " " + sb;
        });
    }

    private static byte[] png(StandInServer.Req r, int rgb) throws Exception {
        int size = r.param("size") == null ? 96 : Integer.parseInt(r.param("size"));
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
