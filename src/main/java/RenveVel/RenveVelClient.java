package RenveVel;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client entrypoint.
 */
@Environment(EnvType.CLIENT)
public class RenveVelClient implements ClientModInitializer {
    /**
     * No client-side setup is needed; both worldgen codecs are registered in RenveVel_2.
     */
    @Override
    public void onInitializeClient() {
        // Intentionally empty.
    }
}
