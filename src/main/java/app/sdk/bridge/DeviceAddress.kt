package app.sdk.bridge

/** A library's name and version, as Firebase's platform-info component reports it (SdkCallbackAdapter's component kind). */
data class DeviceAddress(val libraryName: String, val version: String)
