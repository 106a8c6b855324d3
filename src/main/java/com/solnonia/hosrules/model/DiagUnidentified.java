package com.solnonia.hosrules.model;

public final class DiagUnidentified extends Diagnostic {
   /**
    * Every Diagnostic shown uses code 3; malDiagCode '5' tells this one apart.
    */
   public static final DiagUnidentified INSTANCE = new DiagUnidentified("DiagUnidentified", 3, '5');

   public DiagUnidentified(String strName, int code, char malDiagCode) {
      super(strName, code, malDiagCode);
   }
}
