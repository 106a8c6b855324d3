package com.solnonia.hosrules.model;

public final class DiagUnidentifiedClear extends DiagnosticClear {
   /**
    * Same malDiagCode '5' as DiagUnidentified; every DiagnosticClear shown uses code 4.
    */
   public static final DiagUnidentifiedClear INSTANCE = new DiagUnidentifiedClear("DiagUnidentifiedClear", 4, '5');

   public DiagUnidentifiedClear(String strName, int code, char malDiagCode) {
      super(strName, code, malDiagCode);
   }
}
