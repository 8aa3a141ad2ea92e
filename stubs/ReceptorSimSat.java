// Stand-in for the SimSat receiver, a server that can't be had here: it listens on UDP port 4000
// and prints each alarm message it receives, one a line. Run: java stubs/ReceptorSimSat.java
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class ReceptorSimSat {
    public static void main(String[] args) throws Exception {
        DatagramSocket s = new DatagramSocket(4000);
        while (true) {
            DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
            s.receive(p);
            System.out.println(new String(p.getData(), 0, p.getLength()));
        }
    }
}
