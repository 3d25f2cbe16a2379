/*
 * Lists the card kinds that a UI configuration can be keyed by.
 */
package tv.belsario.api.uiConfig.cardConfig

enum class UICardType {
    CAST_INTRODUCTION,

    SMART_INSTALL,

    GUIDED_SMART_INSTALL,

    MULTI_DEVICE_SMART_INSTALL
}
