package com.wellebex.core.push;

public final class R
{

  public static final class string
  {

    public static final int offline_broadcast = 2131296327;
    public static final int online_broadcast = 2131296326;
    public static final int push_service = 2131296328;
    public static final int respone_receiver_action = 2131296325;
    public static final int toolbar_receiver_action = 2131296324;
  }

  public static final class raw
  {

    public static final int kclient = 2131034118;
    public static final int tclient = 2131034120;
  }

}
