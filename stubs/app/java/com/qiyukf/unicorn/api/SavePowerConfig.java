// Stand-in for the Qiyu customer-service SDK's power-saving options.
package com.qiyukf.unicorn.api;

public class SavePowerConfig {
}
