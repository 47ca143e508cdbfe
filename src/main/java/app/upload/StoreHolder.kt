package app.upload

/** Datatransport's uploader, as far as SdkCallbackAdapter's delete kind reaches into it: its event store. */
interface StoreHolder {
    val store: Any
}
