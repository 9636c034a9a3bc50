/*
 * Describes the transport named hydra, giving its factory and credentials source as class specs
 * instead of instances.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;

import com.anchorfree.toolkit.clz.ClassSpec;

public class HydraTransportConfig {

    @NonNull
    public static TransportConfig create() {
        return new TransportConfig(
                "hydra",
                ClassSpec.createClassSpec(HydraTransportFactory.class),
                ClassSpec.createClassSpec(HydraCredentialsSource.class)
        );
    }

}
