/*
 * Builds two lookup tables that turn an enum ordinal into a small case label from 1 to 3 for use
 * in a switch. One table covers the localizable-parameter oneof cases and the other covers the
 * date-time oneof cases. Each table is sized to its enum's values() and is filled once, in the
 * static initializer.
 */
package com.mivevia.proto;

// Ordinal lookup tables for switches over the localizable parameter oneof cases.
final class HsmSwitchMap {
   /**
    * Indexed by ParamOneofCase ordinal: CURRENCY maps to 1, DATE_TIME to 2 and PARAMONEOF_NOT_SET
    * to 3, and any other slot stays 0.
    */
   static final int[] $SwitchMap$com$mivevia$proto$E2E$Message$HighlyStructuredMessage$HSMLocalizableParameter$ParamOneofCase = new int[E2E$Message.HighlyStructuredMessage.HSMLocalizableParameter.ParamOneofCase.values().length];
   static final int[] $SwitchMap$com$mivevia$proto$E2E$Message$HighlyStructuredMessage$HSMLocalizableParameter$HSMDateTime$DatetimeOneofCase;

   static {
      // Each store sits in its own try, so a constant missing at run time raises NoSuchFieldError
      // for that entry alone. Its slot stays 0 and the remaining entries are still filled.
      try {
         $SwitchMap$com$mivevia$proto$E2E$Message$HighlyStructuredMessage$HSMLocalizableParameter$ParamOneofCase[E2E$Message.HighlyStructuredMessage.HSMLocalizableParameter.ParamOneofCase.CURRENCY.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$mivevia$proto$E2E$Message$HighlyStructuredMessage$HSMLocalizableParameter$ParamOneofCase[E2E$Message.HighlyStructuredMessage.HSMLocalizableParameter.ParamOneofCase.DATE_TIME.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$mivevia$proto$E2E$Message$HighlyStructuredMessage$HSMLocalizableParameter$ParamOneofCase[E2E$Message.HighlyStructuredMessage.HSMLocalizableParameter.ParamOneofCase.PARAMONEOF_NOT_SET.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

      // Same scheme for the date-time oneof: COMPONENT maps to 1, UNIX_EPOCH to 2 and
      // DATETIMEONEOF_NOT_SET to 3.
      $SwitchMap$com$mivevia$proto$E2E$Message$HighlyStructuredMessage$HSMLocalizableParameter$HSMDateTime$DatetimeOneofCase = new int[E2E$Message.HighlyStructuredMessage.HSMLocalizableParameter.HSMDateTime.DatetimeOneofCase.values().length];

      try {
         $SwitchMap$com$mivevia$proto$E2E$Message$HighlyStructuredMessage$HSMLocalizableParameter$HSMDateTime$DatetimeOneofCase[E2E$Message.HighlyStructuredMessage.HSMLocalizableParameter.HSMDateTime.DatetimeOneofCase.COMPONENT.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$mivevia$proto$E2E$Message$HighlyStructuredMessage$HSMLocalizableParameter$HSMDateTime$DatetimeOneofCase[E2E$Message.HighlyStructuredMessage.HSMLocalizableParameter.HSMDateTime.DatetimeOneofCase.UNIX_EPOCH.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$mivevia$proto$E2E$Message$HighlyStructuredMessage$HSMLocalizableParameter$HSMDateTime$DatetimeOneofCase[E2E$Message.HighlyStructuredMessage.HSMLocalizableParameter.HSMDateTime.DatetimeOneofCase.DATETIMEONEOF_NOT_SET.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

   }
}
