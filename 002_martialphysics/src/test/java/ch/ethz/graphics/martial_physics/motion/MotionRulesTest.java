/*
 * Checks the two stages between pressure packets and picture switching. VarianceObservable turns
 * each pressure packet into a PressureVariance over a sliding window of ten. MotionChunkObservable
 * collects packets while the variance stays at or above ten and hands them on as one MotionChunk.
 * The first test feeds packets through a PacketObservable. The second calls varianceUpdated
 * directly.
 */
package ch.ethz.graphics.martial_physics.motion;

import static org.junit.Assert.*;

import ch.ethz.graphics.martial_physics.input.AccelerationPacket;
import ch.ethz.graphics.martial_physics.input.PacketObservable;
import ch.ethz.graphics.martial_physics.input.PressurePacket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The rules the picture switching rests on: the pressure variance and the motion chunks.
 */
public class MotionRulesTest {

    @Test
    public void varianceIsThePopulationVarianceOfTheLastTenPressures() {
        PacketObservable packets = new PacketObservable();
        final List variances = new ArrayList();
        new VarianceObservable(packets).addVarianceObserver(new VarianceObserver() {
            public void varianceUpdated(AbstractVariance variance) {
                variances.add(variance);
            }
        });

        // Delivered first to show that a non-pressure packet adds no variance.
        packets.deliverPacket(new AccelerationPacket(500, 0));
        int[] pressures = { 2, 4, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        for(int i = 0; i < pressures.length; i++) {
            packets.deliverPacket(new PressurePacket(pressures[i], i));
        }

        // Only pressure packets count, one variance each.
        assertEquals(13, variances.size());
        // After 2, 4, 6 the mean is 4 and the squared deviations sum to 8; dividing by 3 rather
        // than 2 shows it is the population variance.
        assertEquals(8 / 3.0, ((PressureVariance) variances.get(2)).getPressPVariance(), 1e-9);
        // Ten values 2, 4, 6 and seven zeros: mean 1.2, variance (56 - 10 * 1.44) / 10.
        assertEquals(4.16, ((PressureVariance) variances.get(9)).getPressPVariance(), 1e-9);
        // The 2 dropped out of the window: 4, 6 and eight zeros, mean 1, variance 52 / 10 - 1.
        assertEquals(4.2, ((PressureVariance) variances.get(10)).getPressPVariance(), 1e-9);
        // The window never grows past ten packets.
        assertEquals(10, ((AbstractVariance) variances.get(10)).getPacketList().size());
        assertEquals(0.0, ((PressureVariance) variances.get(12)).getPressPVariance(), 1e-9);
    }

    @Test
    public void chunkOpensAtTenGrowsAndIsDeliveredOnceAtTheFirstLowerVariance() {
        MotionChunkObservable chunks = new MotionChunkObservable(new VarianceObservable(new PacketObservable()));
        final List delivered = new ArrayList();
        chunks.addMotionChunkObserver(new MotionChunkObserver() {
            public void motionChunkCreated(MotionChunk motionChunk) {
                delivered.add(motionChunk);
            }
        });
        PressurePacket[] p = new PressurePacket[5];
        for(int i = 0; i < p.length; i++) {
            p[i] = new PressurePacket(0, i);
        }

        // 9.99 is below the threshold, so no chunk opens and p[0] is not collected yet.
        chunks.varianceUpdated(new PressureVariance(9.99, Arrays.asList(p[0])));
        // Exactly 10.0 opens the chunk, so the threshold is inclusive.
        chunks.varianceUpdated(new PressureVariance(10.0, Arrays.asList(p[0], p[1])));
        chunks.varianceUpdated(new PressureVariance(15.0, Arrays.asList(p[1], p[2], p[3])));
        assertEquals(0, delivered.size());
        // The first variance below ten closes and delivers the chunk; the 0.0 after it delivers
        // nothing more.
        chunks.varianceUpdated(new PressureVariance(9.99, Arrays.asList(p[3], p[4])));
        chunks.varianceUpdated(new PressureVariance(0.0, Arrays.asList(p[4])));

        assertEquals(1, delivered.size());
        MotionChunk chunk = (MotionChunk) delivered.get(0);
        // Packets of the opening and growing variances are merged in order, with p[1] kept once.
        // p[4], seen only after the close, is left out.
        assertEquals(Arrays.asList(p[0], p[1], p[2], p[3]), new ArrayList(chunk.getPressPacketSet()));
    }

}
