package com.huawei.PEPlayerInterface;

/**
 * An attenuation of 1.0 leaves the samples as they are. For example, 0.5 is meant to halve the
 * displayed amplitude relative to 1.0.
 */
public class PEOscilloscopeConfig {
	/**
    * @brief Attenuation value of audio information.
    * The attenuation value ranges from 0 to 1.0. A large attenuation value indicates that amplitude is displayed in a large scale.
    * The default attenuation value is set to 1.0, indicating that the original audio information is not attenuated.
    */
	public double attenuation;
}
